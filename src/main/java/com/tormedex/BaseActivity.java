package com.tormedex;

import android.app.Activity;
import android.view.MotionEvent;

import com.tormedex.utils.EventLogger;

/**
 * Base of the app's pages: setContentView runs initView, initData and setListener in that order;
 * a page view is logged on resume unless the page logs its own; while swipe back is enabled a
 * swipe to the right that starts at the left edge finishes the page.
 */
public abstract class BaseActivity extends Activity {

    private boolean swipeBackEnable = true;
    private float swipeDownX = -1;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initView runs first so initData and setListener can use the views it finds; only this
        // overload runs the three.
        initView();
        initData();
        setListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected boolean isCustomPv() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCustomPv()) {
            EventLogger.logEvent(this, "pv_" + getClass().getSimpleName());
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            // The edge is 24dp, which is 72 px on a screen of density 3.
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A down outside the edge clears the start, so only swipes from the edge count;
                // moves in between are not looked at.
                swipeDownX = ev.getX() <= edge ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeDownX >= 0) {
                // Must go more than a third of the width to the right: on a 1080 px wide screen,
                // more than 360 px.
                boolean swiped = ev.getX() - swipeDownX > getResources().getDisplayMetrics().widthPixels / 3f;
                swipeDownX = -1;
                if (swiped) {
                    finish();
                    // Consumed, so the views never receive this up.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
