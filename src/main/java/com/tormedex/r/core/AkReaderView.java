/*
 * Opening a record reads the whole file into text. layoutPages then cuts it, from offset 0 to the
 * end, into pages with buildPage, finds the page holding the saved position and hands the list to
 * BitmapPages. drawSlots paints bitmaps for the current page and its two neighbours and frees the
 * rest; turning a page moves the index and repeats that step. Every relayout, on open or on
 * resize, snaps docInfo.position to the current page's start, and getPage(1) serves as the current
 * page throughout.
 */
package com.tormedex.r.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.Toast;

import com.tormedex.lib.utils.alog;
import com.tormedex.r.c.AkDocInfo;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.model.PageModel;
import com.tormedex.r.model.VoiceLine;
import com.tormedex.r.pages.BitmapPages;
import com.tormedex.r.voice.ReaderVoiceHelper;
import com.tormedex.reader.animation.CoverAnimation;
import com.tormedex.reader.animation.PageAnimation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader: lays a chapter's UTF-8 text out into pages of DzChars, draws each page into its
 * bitmap and hands drawing and touch to the current page animation. A tap on the right third
 * turns forward, on the left third back; a tap in the middle is the view's click (the menu).
 */
public class AkReaderView extends View {

    public int width;
    public int height;
    public Context context;

    private final BitmapPages pageManage = new BitmapPages();
    private final Scroller scroller;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private PageAnimation animation;
    private AkDocInfo docInfo;
    private String text = "";
    private int downX;
    private int downY;
    private boolean moved;

    public AkReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // BVConfig is initialised before anything here reads its sizes and colours.
        BVConfig.init(context);
        animation = new CoverAnimation(this);
    }

    public BitmapPages getPageManage() {
        return pageManage;
    }

    public Scroller getScroller() {
        return scroller;
    }

    public void setPageAnimation(PageAnimation animation) {
        this.animation.pause();
        this.animation = animation;
        postInvalidate();
    }

    public PageAnimation getPageAnimation() {
        return animation;
    }

    /**
     * Opens the record's chapter file at its position.
     */
    public void open(AkDocInfo info) {
        docInfo = info;
        try {
            text = new String(Files.readAllBytes(new File(info.path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            alog.error(e);
            // An unreadable file falls back to empty text, which lays out as a single empty page.
            text = "";
        }
        layoutPages(info.position);
    }

    /**
     * The position the current page starts at.
     */
    public long getCurrentPosition() {
        PageModel page = pageManage.getPage(1);
        // Falls back to the record's saved position while no page is laid out.
        return page == null ? docInfo.position : page.getStartIndex();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (docInfo != null) {
            // Relaid out from the current page's start, so the same text stays in view after a
            // resize.
            layoutPages(getCurrentPosition());
        }
    }

    private void layoutPages(long position) {
        // Width and height are 0 until the first size change, so layout waits for onSizeChanged.
        if (width == 0 || height == 0) {
            return;
        }
        textPaint.setTextSize(BVConfig.textSize);
        List<PageModel> pages = new ArrayList<>();
        int current = 0;
        int start = 0;
        // A do-while, so empty text still gives one page: buildPage(0) ends at 0 and the loop
        // stops.
        do {
            PageModel page = buildPage(start);
            // The page with start <= position < end holds the saved spot. If none does, as when
            // the position lies past the text, the first page opens.
            if (page.getStartIndex() <= position && position < page.docPosition) {
                current = pages.size();
            }
            pages.add(page);
            start = (int) page.docPosition;
        } while (start < text.length());
        pageManage.setPages(pages, current);
        // Snaps the saved position to the page start, e.g. position 1234 inside a page that starts
        // at 1100 becomes 1100.
        docInfo.position = pageManage.getPage(1).getStartIndex();
        drawSlots();
    }

    private PageModel buildPage(int start) {
        RectF area = new RectF(BVConfig.sideBlank, BVConfig.pageTopBlank, width - BVConfig.sideBlank, height - BVConfig.pageBottomBlank);
        String path = docInfo.path;
        ArrayList<DzChar> list = new ArrayList<>();
        list.add(start == 0 ? DzChar.getNormalStartChar(area, path) : DzChar.getPageStartChar(area, path, start));
        // Paint ascent is negative, so it is negated here; drawPage adds it to a line's top to get
        // the baseline.
        float ascent = -textPaint.getFontMetrics().ascent;
        float lineHeight = BVConfig.textSize + BVConfig.lineGap;
        float x = area.left;
        float y = area.top;
        boolean lineEmpty = true;
        // Walks back past eaten chars that aren't paragraph ends. If the char it reaches ends a
        // paragraph, this page opens one and its first text gets the indent; the loop stops at
        // index 0, so char 0 is tested itself.
        int back = start - 1;
        while (back > 0 && DzChar.isEatChar(text.charAt(back)) && !DzChar.isParagraphEnd(text.charAt(back))) {
            back--;
        }
        boolean paragraphStart = start == 0 || DzChar.isParagraphEnd(text.charAt(back));
        int i = start;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            DzChar ch = new DzChar(c, path);
            ch.endPosition = i + 1;
            ch.charSize = (int) BVConfig.textSize;
            ch.height = BVConfig.textSize;
            ch.fontAscent = ascent;
            float w = 0;
            if (DzChar.isParagraphEnd(c)) {
                ch.type = DzChar.TYPE_PARAGRAPH_END;
                paragraphStart = true;
                // Breaks the line only if it has content, adding one extra lineGap between
                // paragraphs; repeated paragraph ends give no blank lines.
                if (!lineEmpty) {
                    x = area.left;
                    y += lineHeight + BVConfig.lineGap;
                    lineEmpty = true;
                }
            } else if (DzChar.isEatChar(c)) {
                // Eaten chars are not text: at a line's start they take no room, inside a line a
                // space keeps words apart.
                ch.type = DzChar.TYPE_TEXT_EAT;
                w = lineEmpty || DzChar.isUnShowChar(c) ? 0 : textPaint.measureText(" ");
            } else {
                if (paragraphStart && lineEmpty) {
                    // A paragraph's first line is indented by two char widths, e.g. 80 px at
                    // textSize 40.
                    x += 2 * BVConfig.textSize;
                }
                w = textPaint.measureText(String.valueOf(c));
                // A mark that may not start a line stays at the end of this one.
                if (!lineEmpty && x + w > area.right && !DzChar.isInvalidFirstChar(c)) {
                    x = area.left;
                    y += lineHeight;
                }
                // The rect is set before the bounds test, which needs it. A char that falls
                // outside ends the page without being added, and i then marks where the next page
                // starts.
                ch.rect.set(x, y, x + w, y + ch.height);
                if (ch.isOutPage(area)) {
                    break;
                }
                ch.type = paragraphStart ? DzChar.TYPE_PARAGRAPH_START : DzChar.TYPE_TEXT;
                paragraphStart = false;
                lineEmpty = false;
            }
            // Set again for every kind, so eaten chars and paragraph ends also get a rect of their
            // width at the current spot.
            ch.rect.set(x, y, x + w, y + ch.height);
            ch.width = w;
            x += w;
            list.add(ch);
        }
        // The char count is i - start, and docPosition = i is the exclusive end and the next
        // page's start.
        PageModel page = new PageModel(new BitmapPages.BitmapPage(), list, i - start);
        page.docPosition = i;
        page.docSize = text.length();
        page.akDocInfo = docInfo;
        return page;
    }

    /**
     * Keeps bitmaps for the three slots only.
     */
    private void drawSlots() {
        List<PageModel> pages = pageManage.getPages();
        int current = pageManage.getCurrentIndex();
        for (int i = 0; i < pages.size(); i++) {
            PageModel page = pages.get(i);
            // Pages more than one away lose their bitmap. Each bitmap takes width*height*4 bytes,
            // e.g. about 8.3 MB at 1080x1920, so at most three are held.
            if (Math.abs(i - current) > 1) {
                page.setBitmap(null);
            } else if (page.getTextPic() == null) {
                // The page numbers shown are 1-based: i + 1 of the page count.
                page.setBitmap(drawPage(page, i + 1, pages.size()));
            }
        }
        postInvalidate();
    }

    private Bitmap drawPage(PageModel page, int number, int count) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BVConfig.bgColor);
        textPaint.setColor(BVConfig.textColor);
        for (DzChar ch : page.list) {
            // Skips every char that isNormalText rejects.
            if (ch.isNormalText()) {
                canvas.drawText(String.valueOf(ch.ch), ch.rect.left, ch.rect.top + ch.fontAscent, textPaint);
            }
        }
        textPaint.setTextSize(BVConfig.textSize * 0.7f);
        canvas.drawText(number + "/" + count, BVConfig.sideBlank, height - BVConfig.pageBottomBlank / 3, textPaint);
        // Restored because the next drawPage draws its text at whatever size the paint holds.
        textPaint.setTextSize(BVConfig.textSize);
        return bitmap;
    }

    public void readNextPage() {
        turn(1);
    }

    public void readPrevPage() {
        turn(-1);
    }

    private void turn(int delta) {
        // When move refuses, nothing is saved or redrawn.
        if (pageManage.move(delta)) {
            docInfo.position = getCurrentPosition();
            drawSlots();
        }
    }

    public void onChapterStart(boolean auto) {
        Toast.makeText(context, "已经是第一页", Toast.LENGTH_SHORT).show();
    }

    public void onChapterEnd(boolean auto) {
        animation.pause();
        Toast.makeText(context, "已经是最后一页", Toast.LENGTH_SHORT).show();
    }

    public VoiceLine getCurrentVoiceLine() {
        return ReaderVoiceHelper.getInstance().getCurrentLine();
    }

    /**
     * The text chars of the current page from the line at y on.
     */
    public ArrayList<DzChar> getPageText(int y) {
        ArrayList<DzChar> chars = new ArrayList<>();
        PageModel page = pageManage.getPage(1);
        if (page != null) {
            for (DzChar ch : page.list) {
                // Keeps chars whose bottom reaches y; e.g. with y at 500, a line at top 470 and
                // height 40 ends at 510 and is included.
                if (ch.isNormalText() && ch.rect.top + ch.height >= y) {
                    chars.add(ch);
                }
            }
        }
        return chars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        animation.draw(canvas);
    }

    @Override
    public void computeScroll() {
        animation.computeScroll(scroller);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops a running fling or turn where it is and lets it settle.
                scroller.forceFinished(true);
                computeScroll();
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger travels past touchSlop. The animation gets
                // the original down point, so it starts where the finger landed.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    animation.onTouchDown(event, downX, downY, x, y);
                }
                if (moved) {
                    animation.onTouchMove(event, downX, downY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    animation.onTouchUp(event, downX, downY, x, y);
                } else if (x > width * 2 / 3) {
                    animation.beginNextDrag(downX, downY, x, y);
                } else if (x < width / 3) {
                    animation.beginPrevDrag(downX, downY, x, y);
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps receiving MOVE and UP after DOWN.
        return true;
    }
}
