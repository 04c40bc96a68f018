/*
 * Static page display for read-aloud mode. It draws the current page and highlights the characters
 * of the reader view's current voice line that lie on this page. While a finger drags, it also
 * draws a thin grey bar at the finger's y as a position marker. On release, the text at that y is
 * fetched on the "dz-reader" worker, and when any is found the voice helper is stopped and given
 * those characters. Drag starts and computeScroll do nothing, so no page turn happens here.
 */
package com.tormedex.reader.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.r.core.AkReaderView;
import com.tormedex.r.core.BVConfig;
import com.tormedex.r.core.DzThread;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.model.PageModel;
import com.tormedex.r.model.VoiceLine;
import com.tormedex.r.util.ConvertUtils;
import com.tormedex.r.voice.ReaderVoiceHelper;

import java.util.ArrayList;

/**
 * 声音高亮动画。
 * 可用于高亮显示当前朗读的文字的效果。
 */
public class VoiceHighlightAnimation extends PageAnimation {

    /**
     * Finger y during a drag and 0 otherwise; the pageTop check in draw hides the bar at 0.
     */
    private int highlightY;
    /**
     * The margins are read once at construction, so later BVConfig changes do not reach this
     * instance.
     */
    private int pageTop = (int) BVConfig.pageTopBlank;
    private int pageBottom = (int) BVConfig.pageBottomBlank;
    private Paint highlightPaint = new Paint();
    private int highlightHalfHeight;
    private Paint shadePaint;

    public VoiceHighlightAnimation(AkReaderView readerView) {
        super(readerView);

        highlightPaint.setColor(BVConfig.selectBgColor);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        // The bar spans highlightY plus or minus 1.75 dp, which is 3.5 dp tall.
        highlightHalfHeight = ConvertUtils.dp2px(readerView.context, 1.75f);

        shadePaint = new Paint();
        shadePaint.setColor(0x77989898);
        shadePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        loadPages();

        if (curBitmap != null) {
            canvas.drawBitmap(curBitmap, 0, 0, null);
        }

        PageModel page = pageManager.getPage(1);
        VoiceLine currentVoiceLine = readerView.getCurrentVoiceLine();

        if (page != null && currentVoiceLine != null) {
            for (DzChar ch : currentVoiceLine.list) {
                // A character belongs to this page when its end position lies in (start,
                // docPosition]; with start 1000 and docPosition 1500, an end of 1000 is skipped
                // and an end of 1500 is drawn.
                if (ch.endPosition > page.getStartIndex() && ch.endPosition <= page.docPosition) {
                    // The highlight height comes from ch.height measured down from rect.top, not
                    // from rect.bottom.
                    canvas.drawRect(ch.rect.left, ch.rect.top, ch.rect.right, ch.rect.top + ch.height, highlightPaint);
                }
            }

            // Clamps the bar to the bottom margin: with view height 1920 and a margin of 60, y
            // never goes past 1860.
            if (highlightY > readerView.getHeight() - pageBottom) {
                highlightY = readerView.getHeight() - pageBottom;
            }

            if (highlightY > pageTop) {
                canvas.drawRect(0, highlightY - highlightHalfHeight, readerView.getWidth(), highlightY + highlightHalfHeight, shadePaint);
            }
        }
    }

    @Override
    public void beginPrevDrag(int downX, int downY, int x, int y) {
    }

    @Override
    public void beginNextDrag(int downX, int downY, int x, int y) {
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY, int x, int y) {
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY, int x, int y) {
        highlightY = y;
        readerView.postInvalidate();
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY, final int x, final int y) {
        // Clearing y first removes the bar before the text lookup.
        highlightY = 0;
        readerView.postInvalidate();
        // The text lookup and voice calls run on a worker thread; a null or empty result leaves
        // the current speech alone.
        DzThread.getByTag("dz-reader").postOnWorker(new Runnable() {
            @Override
            public void run() {

                ArrayList<DzChar> chars = readerView.getPageText(y);
                if (chars != null && chars.size() > 0) {
                    ReaderVoiceHelper.getInstance().stop();
                    ReaderVoiceHelper.getInstance().addChar(chars);
                }
            }
        });

    }

    @Override
    public void computeScroll(Scroller scroller) {
    }
}
