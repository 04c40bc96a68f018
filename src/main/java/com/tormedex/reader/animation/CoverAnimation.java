/*
 * Page-turn effect that pulls a curl, drawn by CurlDrawer, across the current page and then lets
 * the reader view's Scroller carry it off screen before the turn is committed. Touch-down picks a
 * state from the drag direction and whether a neighbour page exists, and moves update the curl
 * point. Touch-up or a begin*Drag call runs startAutoScroll, which either reports a chapter
 * boundary at once or starts a 1000 ms scroll. When that scroll ends, computeScroll calls
 * showNextPage or showPrevPage and resets the curl. The curl type (0 to 3) picks both the
 * neighbour bitmap drawn under the curl and the end point of the scroll.
 */
package com.tormedex.reader.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.r.core.AkReaderView;

public class CoverAnimation extends PageAnimation {

    private CurlDrawer pageCurl;
    /**
     * minX and maxX are reset to the down point on each touch-down and widened by every move.
     */
    private int minX; // 滑动过程中x的最小值
    private int maxX; // 滑动过程中x的最大值
    /**
     * True from the start of a scroll until computeScroll sees the scroller finished, so the page
     * is committed only once per scroll.
     */
    private boolean animating = false;

    public CoverAnimation(AkReaderView readerView) {
        super(readerView);
        pageCurl = new CurlDrawer(readerView);
    }

    @Override
    public void draw(Canvas canvas) {
        loadPages();
        // Types 0 and 1 reveal the next page and types 2 and 3 the previous one; with no such
        // neighbour only the flat current page is drawn.
        if (pageCurl.getCurlType() == 0 || pageCurl.getCurlType() == 1) {
            if (nextBitmap == null) {

                if (curBitmap != null && !curBitmap.isRecycled()) {
                    canvas.drawBitmap(curBitmap, 0, 0, null);
                }
            } else {
                pageCurl.draw(canvas, curBitmap, nextBitmap);
            }

        } else if (pageCurl.getCurlType() == 2 || pageCurl.getCurlType() == 3) {
            if (prevBitmap == null) {
                if (curBitmap != null && !curBitmap.isRecycled()) {
                    canvas.drawBitmap(curBitmap, 0, 0, null);
                }
            } else {
                pageCurl.draw(canvas, curBitmap, prevBitmap);
            }
        } else {

            if (curBitmap != null && !curBitmap.isRecycled()) {
                canvas.drawBitmap(curBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public void beginPrevDrag(int downX, int downY, int x, int y) {
        // STATE_TURN_NEXT_B is one of the states that computeScroll commits with showPrevPage,
        // despite its name.
        state = pageManager.hasPage(0) ? STATE_TURN_NEXT_B : STATE_CHAPTER_START;
        // The down point passed is touchSlop to the left of x, so CurlDrawer starts with a drag of
        // touchSlop pixels instead of none.
        pageCurl.start(x, y, x - touchSlop, downY, false);
        // There is no move phase for a programmatic drag: the auto-scroll starts at once.
        startAutoScroll(x, y);
    }

    @Override
    public void beginNextDrag(int downX, int downY, int x, int y) {
        state = pageManager.hasPage(2) ? STATE_TURN_NEXT_A : STATE_CHAPTER_END;
        pageCurl.start(x, y, x + touchSlop, downY, false);
        startAutoScroll(x, y);
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY, int x, int y) {
        minX = downX;
        maxX = downX;
        // A rightward start goes to the previous page; leftward or no horizontal movement goes to
        // the next. Without that page the boundary state is reported on touch-up.
        if (x > downX) {
            state = pageManager.hasPage(0) ? STATE_TURN_PREV_A : STATE_CHAPTER_START;
        } else {
            state = pageManager.hasPage(2) ? STATE_TURN_NEXT_C : STATE_CHAPTER_END;
        }
        pageCurl.start(x, y, downX, downY, false);
        readerView.postInvalidate();
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY, int x, int y) {
        if (x > maxX) {
            maxX = x;
        }

        if (x < minX) {
            minX = x;
        }

        if (state == STATE_TURN_NEXT_C || state == STATE_TURN_PREV_A) {
            readerView.postInvalidate();
        }
        pageCurl.moveTo(x, y);
        readerView.postInvalidate();
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY, int x, int y) {
        startAutoScroll(x, y);
    }

    private void startAutoScroll(final int x, final int y) {
        // Boundary states start no animation: the state goes idle and the reader view is told the
        // chapter edge was hit.
        if (state == STATE_CHAPTER_START) {
            state = STATE_IDLE;
            readerView.postInvalidate();
            readerView.onChapterStart(false);

        } else if (state == STATE_CHAPTER_END) {
            state = STATE_IDLE;
            readerView.postInvalidate();
            readerView.onChapterEnd(false);

        } else {
            animating = true;
            switch (pageCurl.getCurlType()) {
                case 0:
                    // Each case moves the curl fully off screen. Example with width 1080 and x
                    // 300: case 0 has dx = -(300+1080) = -1380, ending at x = -1080 and y =
                    // height; case 2 has dx = 2160-300 = 1860, ending at x = 2160.
                    readerView.getScroller().startScroll(x, y, -(x + readerView.width), readerView.height - y, 1000);
                    break;
                case 1:
                    readerView.getScroller().startScroll(x, y, -(x + readerView.width), -y, 1000);
                    break;
                case 2:
                    readerView.getScroller().startScroll(x, y, readerView.width * 2 - x, readerView.height - y, 1000);
                    break;
                case 3:
                    readerView.getScroller().startScroll(x, y, readerView.width * 2 - x, -y, 1000);
                    break;
            }
            readerView.postInvalidate();
        }
    }

    @Override
    public void computeScroll(Scroller scroller) {
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            // While the scroll runs, the curl follows the scroller's position every frame.
            pageCurl.moveTo(x, y);
            readerView.postInvalidate();

        } else if (animating) {
            // States A and C commit forward and B and PREV_A commit backward; any other state only
            // resets.
            if (state == STATE_TURN_NEXT_A || state == STATE_TURN_NEXT_C) {
                showNextPage();

            } else if (state == STATE_TURN_NEXT_B || state == STATE_TURN_PREV_A) {
                showPrevPage();

            }
            state = STATE_IDLE;
            animating = false;
            pageCurl.resetPoint();
            pageCurl.resetType();
            readerView.postInvalidate();

        }
    }
}
