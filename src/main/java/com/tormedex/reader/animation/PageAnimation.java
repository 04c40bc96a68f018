/*
 * Shared base for reader page-turn effects. It holds the reader view, its page manager, touch
 * limits from ViewConfiguration and a state code that subclasses drive. Subclasses call loadPages
 * before drawing to refresh the previous, current and next bitmaps from page-manager slots 0, 1
 * and 2. Touch handling, drag starts, drawing and computeScroll belong to subclasses, which commit
 * turns through showNextPage and showPrevPage.
 */
package com.tormedex.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tormedex.r.pages.BitmapPages;
import com.tormedex.r.core.AkReaderView;

public abstract class PageAnimation {

    /**
     * State codes are only compared by value, and each subclass gives the lettered variants its
     * own meaning.
     */
    protected final int STATE_IDLE = 0;
    protected final int STATE_TURN_NEXT_A = 1;
    protected final int STATE_TURN_NEXT_B = 2;
    protected final int STATE_TURN_NEXT_C = 3;
    protected final int STATE_TURN_PREV_A = 4;
    protected final int STATE_TURN_PREV_B = 5;
    protected final int STATE_TURN_PREV_C = 6;
    protected final int STATE_CHAPTER_END = 7;
    protected final int STATE_CHAPTER_START = 8;
    protected final int SCROLL_DURATION = 300;
    protected int state = STATE_IDLE;
    protected AkReaderView readerView;
    /**
     * touchSlop is in scaled pixels; the fling limits are in pixels per second, as
     * ScrollAnimation's VelocityTracker uses them.
     */
    protected int touchSlop;
    protected int minFlingVelocity;
    protected int maxFlingVelocity;
    protected BitmapPages pageManager;
    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;
    protected Bitmap prevBitmap;

    public PageAnimation(AkReaderView readerView) {
        this.readerView = readerView;
        this.pageManager = readerView.getPageManage();
        ViewConfiguration config = ViewConfiguration.get(readerView.getContext());
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }


    /**
     * Default no-ops; ScrollAnimation overrides pause, resume and setSpeed to control its
     * auto-scroll timer.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void setSpeed(float speed) {
    }

    public void reset() {
    }

    protected void showNextPage() {
        readerView.readNextPage();
    }

    protected void showPrevPage() {
        readerView.readPrevPage();
    }

    public abstract void onTouchDown(MotionEvent event, int downX, int downY, int x, int y);

    public abstract void onTouchMove(MotionEvent event, int downX, int downY, int x, int y);

    public abstract void onTouchUp(MotionEvent event, int downX, int downY, int x, int y);

    public abstract void beginNextDrag(int downX, int downY, int x, int y);

    public abstract void beginPrevDrag(int downX, int downY, int x, int y);

    public abstract void draw(Canvas canvas);

    public abstract void computeScroll(Scroller scroller);

    /**
     * A missing slot yields a null bitmap, so draw code must null-check all three fields after
     * calling this.
     */
    protected void loadPages() {

        // 加载前一页
        if (pageManager.hasPage(0)) {
            prevBitmap = pageManager.getPage(0).getTextPic();
        } else {
            prevBitmap = null;
        }
        // 加载当前页
        if (pageManager.hasPage(1)) {
            curBitmap = pageManager.getPage(1).getTextPic();
        } else {
            curBitmap = null;
        }
        // 加载下一页
        if (pageManager.hasPage(2)) {
            nextBitmap = pageManager.getPage(2).getTextPic();
        } else {
            nextBitmap = null;
        }
    }
}
