/*
 * Runs the reader on a generated 30-paragraph chapter file that is registered as book b1, chapter
 * c1. The activity is opened through the same intent ReaderUtils.intoReader builds, and it is
 * driven by synthetic touches dispatched to the reader view. Between touches, the main looper is
 * advanced in 16 ms steps and the whole window is drawn, so animations progress as on a device.
 * The tests cover the pagination rules, cover-style page turns and their limits, curl corner
 * types, the scroll and auto-read modes, sentence-by-sentence speech, and saving and restoring the
 * reading position.
 */
package com.tormedex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.ishugui.R;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.r.core.AkReaderView;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.model.PageModel;
import com.tormedex.r.pages.BitmapPages;
import com.tormedex.reader.animation.CurlDrawer;
import com.tormedex.reader.animation.ScrollAnimation;
import com.tormedex.reader.animation.VoiceHighlightAnimation;
import com.tormedex.utils.BookDbUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * The chapter's raw content, kept so page text can be compared with it.
     */
    private String text;
    private CatelogInfo chapter;

    /**
     * Every paragraph starts with two spaces and ends with "\r\n". Each one mixes Chinese
     * punctuation with ASCII quotes and "!", which gives the line-start rules and the sentence
     * splitting real cases to handle.
     */
    @Before
    public void writeChapter() throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            b.append("  第").append(i).append("段，天色已晚。He said: \"hello world\"! 山风吹过，树叶沙沙作响？\r\n");
        }
        text = b.toString();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c1.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        BookInfo book = new BookInfo();
        book.bookid = "b1";
        book.bookname = "书";
        BookDbUtils.insertBook(RuntimeEnvironment.getApplication(), book);
        chapter = new CatelogInfo("b1", "c1");
        chapter.path = file.getPath();
        BookDbUtils.insertCatelog(RuntimeEnvironment.getApplication(), chapter);
    }

    /**
     * intoReader is given a throwaway host activity, and the intent it starts is taken with
     * getNextStartedActivity and used to build the reader. The 100 ms idle lets layout and
     * pagination work posted during setup run before the test reads the pages. pos is a position
     * in the chapter text, the same kind of value as a page's start index.
     */
    private ActivityController<ReaderActivity> open(long pos) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderUtils.intoReader(home, chapter, pos);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        idle(100);
        return c;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static AkReaderView view(ActivityController<ReaderActivity> c) {
        return c.get().findViewById(R.id.readerView);
    }

    /**
     * Builds an event with down time 0 and meta state 0 and dispatches it straight to the view,
     * skipping the window's input queue.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Runs the main looper and draws frames for the given time, as the phone's screen would. */
    private static void frames(View v, long ms) {
        // One offscreen bitmap the size of the view is reused for every frame. The loop advances t
        // by 16, so frames(v, 1200) draws 75 frames, at t = 0, 16, and so on up to 1184.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            v.getRootView().draw(canvas);
        }
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // 1200 ms of frames is enough for a page-turn animation started by the tap to finish
        // before the test checks the index.
        frames(v, 1200);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Ten evenly spaced moves. For example, x0 = 0 and x1 = 100 gives x = 10, 20, …, 100, so
        // the last move lands on the release point.
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        frames(v, 1200);
    }

    @Test
    public void opensChapterLaidOutByTheRules() {
        AkReaderView rv = view(open(0));
        List<PageModel> pages = rv.getPageManage().getPages();
        assertTrue(pages.size() > 2);
        StringBuilder joined = new StringBuilder();
        long end = 0;
        // Each page must start exactly where the previous one ended (docPosition), beginning at 0,
        // so the pages cover the text with no gap or overlap.
        for (PageModel page : pages) {
            assertEquals(end, page.getStartIndex());
            end = page.docPosition;
            joined.append(page.getPageText());
            // lineTop follows the current line: a normal character with a new top is the first on
            // its line, and it must not be a character banned from starting a line.
            float lineTop = -1;
            for (DzChar ch : page.list) {
                if (ch.isNormalText() && ch.rect.top != lineTop) {
                    lineTop = ch.rect.top;
                    assertFalse("line starts with " + ch.ch, DzChar.isInvalidFirstChar(ch.ch));
                }
            }
        }
        // The last page's end must equal the text length, so the whole chapter is paginated.
        assertEquals(text.length(), end);
        assertTrue(pages.get(0).isFirstPage() && pages.get(pages.size() - 1).isLastPage());
        // The expected text is the raw text with every character DzChar.isEatChar reports removed.
        // The pages joined together must reproduce exactly that.
        StringBuilder expected = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (!DzChar.isEatChar(c)) {
                expected.append(c);
            }
        }
        assertEquals(expected.toString(), joined.toString());
        // The fourth entry on the first page is marked as a paragraph start, and its left edge is
        // the indent used as the reference below.
        assertEquals(DzChar.TYPE_PARAGRAPH_START, pages.get(0).list.get(3).type);
        assertTrue(pages.get(0).getPageText().startsWith("第0段，天色已晚。"));
        // on this screen page 3 begins a paragraph, after "\r\n  ": indented as on page 1
        assertEquals(pages.get(0).list.get(3).rect.left, pages.get(2).list.get(1).rect.left, 0f);
    }

    @Test
    public void coverTurnsAndStopsAtTheEdges() {
        AkReaderView v = view(open(0));
        BitmapPages pm = v.getPageManage();
        tap(v, v.width / 10f, v.height * 0.8f);
        assertEquals(0, pm.getCurrentIndex());
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        tap(v, v.width * 0.9f, v.height * 0.8f);
        assertEquals(1, pm.getCurrentIndex());
        drag(v, v.width / 2f, v.height * 0.8f, v.width * 0.8f, v.height * 0.7f);
        assertEquals(0, pm.getCurrentIndex());
        int last = pm.getPages().size() - 1;
        for (int i = 0; i < last + 1; i++) {
            tap(v, v.width * 0.9f, v.height * 0.2f);
        }
        assertEquals(last, pm.getCurrentIndex());
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        // The second page must have been rendered into a bitmap by the frames drawn so far.
        Bitmap page = pm.getPage(1).getTextPic();
        assertNotNull(page);
    }

    @Test
    public void curlTypeFollowsDragAndCorner() {
        AkReaderView v = view(open(0));
        CurlDrawer curl = new CurlDrawer(v);
        curl.start(10, 1800, 200, 1800, false);
        assertEquals(0, curl.getCurlType());
        curl.start(10, 20, 200, 20, false);
        assertEquals(1, curl.getCurlType());
        curl.start(300, 1800, 100, 1800, false);
        assertEquals(2, curl.getCurlType());
        curl.start(300, 20, 100, 20, false);
        assertEquals(3, curl.getCurlType());
        curl.resetType();
        assertEquals(CurlDrawer.TYPE_NONE, curl.getCurlType());
    }

    @Test
    public void menuSwitchesScrollAndAutoRead() throws Exception {
        ActivityController<ReaderActivity> c = open(0);
        AkReaderView v = view(c);
        // A tap in the middle of the page opens the menu instead of turning.
        tap(v, v.width / 2f, v.height / 2f);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.reader_menu).getVisibility());
        c.get().findViewById(R.id.mode_scroll).performClick();
        assertTrue(v.getPageAnimation() instanceof ScrollAnimation);
        // In scroll mode, an upward drag of almost the full height moves the reading position onto
        // the second page.
        drag(v, 10, v.height - 10, 10, 10);
        assertEquals(1, v.getPageManage().getCurrentIndex());
        // A short fast swipe: five moves 10 ms apart, each 0.04 of the height, from 0.8 to 0.6 of
        // the height. After 48 ms of frames, a tap follows, and after 3 s the index must still be
        // 1.
        touch(v, MotionEvent.ACTION_DOWN, 10, v.height * 0.8f);
        for (int i = 1; i <= 5; i++) {
            idle(10);
            touch(v, MotionEvent.ACTION_MOVE, 10, v.height * (0.8f - 0.04f * i));
        }
        touch(v, MotionEvent.ACTION_UP, 10, v.height * 0.6f);
        frames(v, 48);
        tap(v, 10, v.height / 2f);
        frames(v, 3000);
        assertEquals(1, v.getPageManage().getCurrentIndex());

        tap(v, v.width / 2f, v.height / 2f);
        c.get().findViewById(R.id.mode_auto).performClick();
        // refreshTask is private in ScrollAnimation, so it is read by reflection from the first
        // auto-read animation before choosing auto mode again replaces it. TimerTask.cancel
        // returns false when no run was left to prevent, so false shows the old task was already
        // stopped.
        Field task = ScrollAnimation.class.getDeclaredField("refreshTask");
        task.setAccessible(true);
        Object replaced = v.getPageAnimation();
        tap(v, v.width / 2f, v.height / 2f);
        c.get().findViewById(R.id.mode_auto).performClick();
        assertFalse("a replaced auto-read stops its timer", ((TimerTask) task.get(replaced)).cancel());
        // At speed 1000, one second of frames must scroll to the last page and show the last-page
        // toast.
        v.getPageAnimation().setSpeed(1000);
        frames(v, 1000);
        assertEquals(v.getPageManage().getPages().size() - 1, v.getPageManage().getCurrentIndex());
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsAloudSentenceBySentence() {
        ActivityController<ReaderActivity> c = open(0);
        AkReaderView v = view(c);
        v.performClick();
        ((ReaderActivity) v.getContext()).findViewById(R.id.mode_voice).performClick();
        assertTrue(v.getPageAnimation() instanceof VoiceHighlightAnimation);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("第0段，天色已晚。", tts.getLastSpokenText());
        assertEquals("第0段，天色已晚。", v.getCurrentVoiceLine().getText());
        // After 100 ms the shadow engine has finished every utterance, and the pages must have
        // followed to the last one. The spoken pieces joined without spaces must equal the page
        // text. "hello world\"!" must be its own piece, and there must be more than two pieces per
        // page.
        idle(100);
        BitmapPages pm = v.getPageManage();
        assertEquals(pm.getPages().size() - 1, pm.getCurrentIndex());
        StringBuilder chapterText = new StringBuilder();
        for (PageModel page : pm.getPages()) {
            chapterText.append(page.getPageText());
        }
        assertEquals(chapterText.toString(), String.join("", tts.getSpokenTextList()).replace(" ", ""));
        assertTrue(tts.getSpokenTextList().contains("hello world\"!"));
        assertTrue(tts.getSpokenTextList().size() > 2 * pm.getPages().size());

        // Reads the characters of the line two pixels below the top of entry 40 on page 1, then
        // drags down onto that line. The test waits up to 5 s of wall time for the next utterance,
        // which must begin with that line's first character.
        int spoken = tts.getSpokenTextList().size();
        final List<DzChar> fromLine = v.getPageText((int) pm.getPage(1).list.get(40).rect.top + 2);
        drag(v, 100, fromLine.get(0).rect.top - 100, 100, fromLine.get(0).rect.top + 2);
        long end = System.currentTimeMillis() + 5000;
        while (tts.getSpokenTextList().size() == spoken && System.currentTimeMillis() < end) {
            idle(20);
        }
        assertEquals(fromLine.get(0).ch, tts.getSpokenTextList().get(spoken).charAt(0));
        // Destroying the activity must shut the speech engine down.
        c.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void leavingSavesThePositionAndReopeningReturns() {
        // Two forward taps reach index 2, and the saved position must be page 1's start index. On
        // destroy, the chapter's currentPos and the book's current chapter id must be stored.
        // Reopening at that stored position must land on index 2 again.
        ActivityController<ReaderActivity> c = open(0);
        AkReaderView v = view(c);
        tap(v, v.width * 0.9f, v.height * 0.8f);
        tap(v, v.width * 0.9f, v.height * 0.8f);
        long pos = v.getPageManage().getPage(1).getStartIndex();
        c.pause().stop().destroy();
        CatelogInfo saved = BookDbUtils.findCatelog(RuntimeEnvironment.getApplication(), "b1", "c1");
        assertEquals(pos, saved.currentPos);
        assertEquals("c1", BookDbUtils.findBook(RuntimeEnvironment.getApplication(), "b1").currentCatelogId);
        assertEquals(2, view(open(saved.currentPos)).getPageManage().getCurrentIndex());
    }
}
