/*
 * Wraps a WebView that fills the layout and passes its events to two listeners: link and
 * page-finished callbacks to OnWebLoadListener, and scroll direction plus a pull-to-refresh
 * gesture to RecommendListener. The gesture is read in dispatchTouchEvent before the WebView gets
 * the touch, so the page still scrolls normally.
 */
package com.tormedex.sonic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds a tab's web page. It tells its listener when the page scrolls up or down, and when it is
 * pulled down while at its top (a refresh).
 */
public class DzCacheLayout extends FrameLayout {

    public interface OnWebLoadListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageLoaded(WebView view, String url);
    }

    public interface RecommendListener {
        void onScrollUp();

        void onScrollDown();

        void onRefresh();
    }

    private final WebView webView;
    private OnWebLoadListener loadListener;
    private RecommendListener recommendListener;
    /**
     * Y of a touch-down made while the page was at its top, or -1 when no pull is being tracked.
     */
    private float pullStartY = -1;

    public DzCacheLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the WebView loads the link itself.
                return loadListener != null && loadListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadListener != null) {
                    loadListener.onPageLoaded(view, url);
                }
            }
        });
        webView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (recommendListener == null || y == oldY) {
                    return;
                }
                // A growing scroll Y means the content moved up.
                if (y > oldY) {
                    recommendListener.onScrollUp();
                } else {
                    recommendListener.onScrollDown();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A pull counts only if it starts with the page at its top.
            pullStartY = webView.getScrollY() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && pullStartY >= 0) {
            // The pull must exceed 64 dp: at density 3 that is 192 px, so a touch-down at y 100
            // and a lift at y 350 (250 px) fire a refresh.
            if (ev.getY() - pullStartY > 64 * getResources().getDisplayMetrics().density && recommendListener != null) {
                recommendListener.onRefresh();
            }
            // Cleared after every tracked lift; a gesture that never lifts is reset by the next
            // touch-down.
            pullStartY = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onShow() {
        webView.onResume();
    }

    public void release() {
        webView.stopLoading();
    }

    public void setOnWebLoadListener(OnWebLoadListener listener) {
        loadListener = listener;
    }

    public void setRecommendListener(RecommendListener listener) {
        recommendListener = listener;
    }
}
