/*
 * Continuous vertical reading: the previous, current and next page bodies are drawn stacked and
 * shifted by offset plus moveDistance, while the current page's top and bottom margins are drawn
 * fixed over them. For auto-scroll a shared timer task invalidates the view every 22 ms; each draw
 * subtracts scrollStep from offset, and checkPageEnd turns the page once a full page height has
 * gone by. Drags set moveDistance relative to lastTouchY, touch-up folds it into offset and may
 * start a fling, and computeScroll copies the fling position into offset. Both values are zeroed
 * whenever a page turns, because the new current page sits at the origin.
 */
package com.tormedex.reader.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import com.tormedex.r.core.AkReaderView;
import com.tormedex.r.core.BVConfig;
import com.tormedex.r.util.ConvertUtils;

import java.util.TimerTask;

/**
 * 上下滚动动画效果
 */
public class ScrollAnimation extends PageAnimation {

    /**
     * Static, so every instance shares the auto-scroll step in pixels per drawn frame, and a new
     * instance keeps the last speed that was set.
     */
    private static float scrollStep = 1;

    /**
     * Finger movement since lastTouchY, positive when dragging down.
     */
    private float moveDistance = 0; // 滑动的距离
    private VelocityTracker velocityTracker = null;
    private float lastTouchY; // 手指Y轴位置
    /**
     * Negative offset means content has moved up toward the next page; positive means it has moved
     * down toward the previous one.
     */
    private float offset = 0; // 已滑动多少像素
    private boolean flinging = false; // true - 抛动中

    private Rect srcRect = null;
    private Rect dstRect = null;
    /**
     * enabled says auto-scroll mode is on; scrolling says it is currently running, and it is
     * cleared by pause and at chapter end. Draws advance only when both are true.
     */
    private boolean scrolling = true; // 自动滚动是否进行中

    RefreshTask refreshTask;

    public boolean enabled = true; // 是否启用自动滚动

    /**
     * autoScroll starts the auto-scroll timer immediately; otherwise auto-scroll stays off until
     * setSpeed starts the timer.
     */
    public ScrollAnimation(AkReaderView readerView, boolean autoScroll) {
        super(readerView);
        srcRect = new Rect();
        dstRect = new Rect();
        velocityTracker = VelocityTracker.obtain();
        if (autoScroll) {
            startTimer();
            enabled = true;
        } else {
            scrolling = false;
            enabled = false;
            if (refreshTask != null) {
                refreshTask.cancel();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        loadPages();

        // The step is applied per draw, so speed depends on how often the view redraws; at one
        // redraw per 22 ms tick and a step of 1 px that is about 45 px per second.
        if (enabled && scrolling) {
            offset = offset - scrollStep;
        }

        // Adds 0.5 before truncating: 10.6 becomes 11, but -10.6 becomes -10, because the cast
        // truncates toward zero.
        int offsetY = (int) (moveDistance + offset + 0.5f);

        int height = readerView.height;
        int width = readerView.width;
        int y1 = (int) BVConfig.pageTopBlank;
        int y2 = height - (int) BVConfig.pageBottomBlank;
        // Body height between the blank margins; with height 1920 and margins of 60 it is 1800.
        int pageHeight = y2 - y1;

        canvas.save();
        canvas.translate(0, offsetY);

        // Only the body strip of each bitmap is copied, placed directly above (previous) or below
        // (next) the current body.
        srcRect.set(0, y1, width, y2);

        if (prevBitmap != null) {
            dstRect.set(0, y1 - pageHeight, width, y1);
            canvas.drawBitmap(prevBitmap, srcRect, dstRect, null);
        }

        if (curBitmap != null) {
            dstRect.set(0, y1, width, y2);
            canvas.drawBitmap(curBitmap, srcRect, dstRect, null);
        }

        if (nextBitmap != null) {
            dstRect.set(0, y2, width, y2 + pageHeight);
            canvas.drawBitmap(nextBitmap, srcRect, dstRect, null);
        }

        canvas.restore();

        // Drawn after restore, so these are not shifted; they cover body pixels that scrolled into
        // the margins and keep the header and footer still.
        if (curBitmap != null) {
            // 顶部
            srcRect.set(0, 0, width, y1);
            dstRect.set(0, 0, width, y1);
            canvas.drawBitmap(curBitmap, srcRect, dstRect, null);

            // 底部空白区域
            srcRect.set(0, y2, width, height);
            dstRect.set(0, y2, width, height);
            canvas.drawBitmap(curBitmap, srcRect, dstRect, null);
        }

        if (enabled && scrolling) {
            checkPageEnd(pageHeight);
        }
    }

    /**
     * Programmatic drags are ignored; this mode moves only through touch events and the timer.
     */
    @Override
    public void beginPrevDrag(int downX, int downY, int x, int y) {
    }

    @Override
    public void beginNextDrag(int downX, int downY, int x, int y) {
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY, int x, int y) {
        flinging = false;
        lastTouchY = downY;
        velocityTracker.clear();
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY, int x, int y) {
        int pageHeight = (int) (readerView.height - BVConfig.pageBottomBlank - BVConfig.pageTopBlank);
        // lastTouchY moves to y whenever a page turns during a drag, so the distance restarts from
        // zero for the new page.
        moveDistance = y - lastTouchY;
        if (moveDistance < 0) {
            // Example with pageHeight 1800: offset -200 and moveDistance -1600 give |-1800| >=
            // 1800, so the next page is shown. Without slot 2 the drag simply continues, and the
            // boundary is handled on touch-up.
            if (Math.abs(offset + moveDistance) >= pageHeight && pageManager.hasPage(2)) {
                lastTouchY = y;
                showNextPage();
                resetOffsets();
            }
        } else {
            if (offset + moveDistance >= pageHeight && pageManager.hasPage(0)) {
                lastTouchY = y;
                showPrevPage();
                resetOffsets();
            }
        }

        velocityTracker.addMovement(event);

        readerView.postInvalidate();
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY, int x, int y) {
        int pageHeight = (int) (readerView.height - BVConfig.pageBottomBlank - BVConfig.pageTopBlank);
        // Chapter edges are checked before any fling, so a drag past a chapter boundary resets the
        // offsets and reports the edge instead of flinging.
        if (moveDistance + offset < 0 && pageManager.isChapterBoundary(2)) { // 捕捉章节尾边界
            resetOffsets();
            readerView.onChapterEnd(false);
            readerView.postInvalidate();

        } else if (moveDistance + offset > 0 && pageManager.isChapterBoundary(0)) { // 捕捉章节头边界
            resetOffsets();
            readerView.onChapterStart(false);
            readerView.postInvalidate();

        } else {
            offset = offset + moveDistance;
            moveDistance = 0;
            lastTouchY = 0;

            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocityY = (int) velocityTracker.getYVelocity();
            // The fling bounds keep y within one page in the current direction: [0, pageHeight]
            // from a positive offset and [-pageHeight, 0] from a negative one. An offset of
            // exactly 0 starts no fling.
            if (Math.abs(velocityY) > minFlingVelocity) {
                flinging = true;

                if (offset > 0) {
                    readerView.getScroller().fling(0, (int) offset, 0, velocityY, 0, 0, 0, pageHeight);
                } else if (offset < 0) {
                    readerView.getScroller().fling(0, (int) offset, 0, velocityY, 0, 0, -pageHeight, 0);
                }
                readerView.postInvalidate();
            }
        }
    }

    @Override
    public void computeScroll(Scroller scroller) {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            readerView.postInvalidate();

        } else if (flinging) {
            // moveDistance is already 0 after touch-up, so the test below depends on offset alone:
            // a fling that reaches a full page height turns the page.
            flinging = false;

            int pageHeight = (int) (readerView.height - BVConfig.pageBottomBlank - BVConfig.pageTopBlank);

            if (offset < 0) {
                if (Math.abs(offset + moveDistance) >= pageHeight && pageManager.hasPage(2)) {
                    showNextPage();
                    resetOffsets();
                }
            } else {
                if (offset + moveDistance >= pageHeight && pageManager.hasPage(0)) {
                    showPrevPage();
                    resetOffsets();
                }
            }

            readerView.postInvalidate();
        }
    }

    @Override
    public void pause() {
        // Clearing scrolling stops both the timer's invalidates and the per-draw step; resume
        // restarts the timer only in enabled mode.
        scrolling = false;
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    @Override
    public void resume() {
        scrolling = true;
        if (enabled) {
            startTimer();
        }
    }

    @Override
    public void setSpeed(float v) {
        if (v < 0) {
            v = 0;
        }

        // Maps v >= 0 linearly to dp per frame: v 0 gives 0.1 dp and v 5 gives 1.1 dp, which is
        // then converted to pixels.
        v = 0.1f + v * 0.2f;

        scrollStep = ConvertUtils.dp2px(readerView.context, v);

        startTimer();
    }

    private void resetOffsets() {
        moveDistance = 0;
        offset = 0;
    }

    private void startTimer() {
        // Cancelling first keeps at most one task per instance on the shared ReaderTimer.
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        refreshTask = new RefreshTask();
        // The first run is after 100 ms and the task repeats every 22 ms.
        ReaderTimer.getTimer().schedule(refreshTask, 100, 22);
    }

    private void checkPageEnd(int pageHeight) {
        // Example: an offset of -1800 with pageHeight 1800 turns the page. With no next page,
        // auto-scroll stops and the chapter end is reported instead.
        if (-(offset + moveDistance) >= pageHeight) {
            if (pageManager.hasPage(2)) {
                showNextPage();
                resetOffsets();
                readerView.postInvalidate();
            } else {
                scrolling = false;

                readerView.onChapterEnd(false);
                resetOffsets();
                readerView.postInvalidate();
            }
        }
    }

    // 定时刷新任务
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // Only requests a redraw; the actual movement happens in draw on the UI thread.
            if (scrolling) {
                readerView.postInvalidate();
            }
        }

    }
}
