package com.tormedex.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormedex.event.EventMessage;

/**
 * Base of the main screen's tabs: the view is built by createView, initView and initListener;
 * its data is loaded at creation when isFirstLoadEnabled, else when the tab is first shown.
 */
public abstract class AbsFragment extends Fragment {

    protected Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set before initData runs, so a show during loading doesn't start a second load.
     */
    private boolean dataLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = createView(inflater, container, savedInstanceState);
        initView(view);
        // initData runs after initView and before initListener, so it can use the views, but no
        // listener is set yet.
        if (isFirstLoadEnabled()) {
            dataLoaded = true;
            initData(view);
        }
        initListener(view);
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initData(View view);

    protected abstract void initListener(View view);

    protected boolean isFirstLoadEnabled() {
        return false;
    }

    /**
     * Called each time the tab is shown.
     */
    public void onFragmentVisible() {
        // Does nothing before the view exists; a show that comes earlier loads nothing until the
        // tab is shown again.
        if (!dataLoaded && getView() != null) {
            dataLoaded = true;
            initData(getView());
        }
    }

    /**
     * Empty by default. A registered subclass overrides it to get events; it must stay public,
     * since the bus looks it up with getMethod.
     */
    public void onEventMainThread(EventMessage message) {
    }

    protected void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }
}
