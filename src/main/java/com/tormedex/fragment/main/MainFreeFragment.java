/*
 * Hosts a web page in a caching web layout as one of the main tabs, with a title bar whose search
 * action opens the search screen. createView picks the layout and initView finds the cache layout
 * and whichever title views exist. initData attaches a JS bridge, builds the page URL and loads
 * it, and initListener wires search clicks and link handling. If the network was down during the
 * first load, needReload is set and onResume loads the URL again once the network is back. The web
 * layout is released in onDestroyView, and the event-bus registration from initView is removed in
 * onDestroy.
 */
package com.tormedex.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.logo.UrlBuilder;

import com.tormedex.activity.search.SearchActivity;
import com.tormedex.event.EventBusUtils;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.WebManager;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.sonic.SonicWebHelper;
import com.tormedex.utils.NetworkUtils;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.ishugui.R;

/**
 * @des 限免
 */
public class MainFreeFragment extends AbsFragment {

    private DzCacheLayout cacheLayout;

    /**
     * Shared by all three title listeners, so a search click from any title style blocks clicks
     * from the others for the next second.
     */
    private long lastClickTime = 0;//上次点击的时间

    /**
     * Set only by initData when offline; onResume clears it after it has issued the reload.
     */
    private boolean needReload;

    private String url;
    private UrlBuilder urlBuilder;
    private DianZhongCommonTitle commonTitle;
    private DianZhongCommonTitleStyle2 commonTitleStyle2;
    private DianZhongCommonTitleStyle3 commonTitleStyle3;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainfreefragment;
        // 当前使用的标题样式
        final String style = "style3";
        // style is a fixed constant, so only the style3 case runs; the other cases and default are
        // reached only if that constant is changed.
        switch (style) {
            case "style1":
                mainfreefragment = inflater.inflate(R.layout.fragment_main_free, container, false);
                break;
            case "style2":
                mainfreefragment = inflater.inflate(R.layout.fragment_main_free_style2, container, false);
                break;
            case "style3":
                mainfreefragment = inflater.inflate(R.layout.fragment_main_free_style3, container, false);
                break;
            default:
                mainfreefragment = inflater.inflate(R.layout.fragment_main_free, container, false);
        }
        return mainfreefragment;
    }

    @Override
    protected void initView(View view) {
        EventBusUtils.getInstance().init(this);
        cacheLayout = view.findViewById(R.id.dzCacheLayout);
        commonTitle = view.findViewById(R.id.commontitle);
        commonTitleStyle2 = view.findViewById(R.id.commontitlestyle2);
        commonTitleStyle3 = view.findViewById(R.id.commontitlestyle3);
    }

    @Override
    protected void initData(View view) {
        new WebManager(this.activity, cacheLayout.getWebView(), "from_main_store").initJsBridge();
        urlBuilder = new UrlBuilder(getActivity());
        url = urlBuilder.buildUrl("MainFreeFragment");
        cacheLayout.loadUrl(url);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            needReload = true;
        }
    }

    @Override
    protected void initListener(View view) {
        // Each title is null-checked because findViewById returns null when the inflated layout
        // lacks that id, and the layout chosen above need not contain all three.
        if (null != commonTitle) {
            commonTitle.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //限免
                    long currentTime = System.currentTimeMillis();
                    // Clicks within 1000 ms of the last accepted one are dropped. With
                    // lastClickTime at 4000, a click at 4800 gives 800 and is ignored, while one
                    // at 5100 gives 1100, launches search and moves lastClickTime to 5100.
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        SearchActivity.launch(getActivity());
                    }
                }
            });
        }
        if (null != commonTitleStyle2) {
            commonTitleStyle2.setOper1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //限免
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        SearchActivity.launch(getActivity());
                    }
                }
            });
        }
        if (null != commonTitleStyle3) {
            commonTitleStyle3.setOper1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //限免
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        SearchActivity.launch(getActivity());
                    }
                }
            });
        }
        cacheLayout.setOnWebLoadListener(new DzCacheLayout.OnWebLoadListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page navigates to is passed to SonicWebHelper with this class's
                // simple name, and its return value decides whether the WebView's own loading is
                // overridden.
                return SonicWebHelper.handleUrlLoading(getActivity(), true, view, url, MainFreeFragment.class.getSimpleName(), "");
            }

            @Override
            public void onPageLoaded(WebView view, String url) {

            }
        });
    }

    @Override
    public void onResume() {
        alog.info("MainFreeFragment onResume");
        // The reload runs before super.onResume and only when the flag is set and the network is
        // now up; while still offline the flag stays set for the next resume.
        if (needReload &&
                NetworkUtils.isNetworkAvailable(getActivity())) {
            url = urlBuilder.buildUrl("MainFreeFragment");
            cacheLayout.loadUrl(url);
            this.needReload = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstance().cancelRegistered(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web layout is released with the view, tying its lifetime to the view rather than the
        // fragment.
        if (this.cacheLayout != null) {
            this.cacheLayout.release();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Lets the cache layout react to the tab becoming visible; this needs initView to have set
        // cacheLayout already.
        this.cacheLayout.onShow();
    }
}
