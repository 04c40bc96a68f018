/*
 * Shows the store's home page in a caching web layout and links the page's scrolling to the main
 * activity's bottom tab through a tab helper. initView builds the URL builder, tab helper and JS
 * bridge, initData loads the page, and initListener connects search, link handling, scroll and
 * pull-to-refresh. refresh reloads the page at most once per 500 ms of uptime and re-shows the tab
 * four seconds after every call. Event-bus messages can trigger a reload or open the reader with a
 * chapter record. Teardown hides the tab and releases the layout with the view, then destroys the
 * JS bridge with the fragment.
 */
package com.tormedex.fragment.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import bu.MainRecommendView;

import app.logo.UrlBuilder;

import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.WebManager;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.sonic.SonicWebHelper;
import com.tormedex.utils.EventLogger;
import com.tormedex.utils.RecommendTabHelper;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.utils.NetworkUtils;
import com.iss.view.common.ToastUtils;
import com.ishugui.R;

import bs.PageNameUtils;

/**
 * @des 书城首页
 */
public class MainRecommendFragment extends AbsFragment implements MainRecommendView {


    private DianZhongCommonTitle titleBar;

    private DzCacheLayout cacheLayout;

    private WebManager webManager;
    private boolean needReload;
    private String url;
    private RecommendTabHelper tabHelper;

    private UrlBuilder urlBuilder;

    //滑动相关的参数
    private long[] refreshTimes = new long[2];


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_recommend, container, false);
    }

    @Override
    protected void initView(View view) {
        alog.debug("initView");
        EventBusUtils.getInstance().init(this);
        cacheLayout = view.findViewById(R.id.dzCacheLayout);
        titleBar = view.findViewById(R.id.commontitle);
        urlBuilder = new UrlBuilder(getActivity());

        // Reads the current tab view from Main2Activity's static instance, so that instance must
        // already be set when this view is built.
        tabHelper = new RecommendTabHelper(this.getActivity(), Main2Activity.mInstance.getCurrentTabView());

        webManager = new WebManager(this.activity, cacheLayout.getWebView(), "from_main_store");
        webManager.initJsBridge();
        // This builder, given the fragment itself, replaces the one created a few lines above and
        // is the one used by initData, refresh, onResume and the event handler.
        urlBuilder = new UrlBuilder(this.getActivity(), this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the tab on view teardown, as onHiddenChanged does when the fragment is hidden.
        if (null != tabHelper) {
            tabHelper.hideTab();
        }
        if (null != cacheLayout) {
            cacheLayout.release();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstance().cancelRegistered(this);
        if (null != webManager) {
            webManager.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("onHiddenChanged", hidden + "");
        // Only hiding is handled here; showing the tab again is left to the scroll listener,
        // refresh and the handler.
        if (hidden) {
            if (tabHelper != null) {
                tabHelper.hideTab();
            }
        }
    }

    @Override
    public void initData(View view) {
        String key = "MainRecommendFragment";
        url = urlBuilder.buildUrl(key);
        cacheLayout.setTag(key);
        cacheLayout.loadUrl(url);
        // The load is issued even when offline; needReload makes onResume retry once the network
        // returns.
        if (!NetworkUtils.isNetworkAvailable(this.getActivity())) {
            needReload = true;
        }
    }


    @Override
    protected void initListener(View view) {
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //推荐--搜索入口
                EventLogger.onEvent(getActivity(), "b_recommend_seach", null, 1L);

                SearchActivity.launch(getActivity());
            }
        });

        cacheLayout.setOnWebLoadListener(new DzCacheLayout.OnWebLoadListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return SonicWebHelper.handleUrlLoading(getActivity(), true, view,
                        url, MainRecommendFragment.class.getSimpleName(), "");
            }

            @Override
            public void onPageLoaded(WebView view, String url) {

            }

        });

        //滑动监听
        cacheLayout.setRecommendListener(new DzCacheLayout.RecommendListener() {
            @Override
            public void onScrollUp() {
                if (null != tabHelper) {
                    tabHelper.showTab();
                }
            }

            @Override
            public void onScrollDown() {
                if (null != tabHelper) {
                    tabHelper.showTab();
                }
            }

            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (null != cacheLayout) {
            // The work is posted rather than run at once; it scrolls the page to the very top and
            // then refreshes, and that refresh still passes through the 500 ms gate.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    cacheLayout.getWebView().pageUp(true);
                    refresh();
                }
            });

        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        String type = message.getType();
        int code = message.getRequestCode();
        Bundle bundle = message.getBundle();
        // Messages are matched by request code and then by sender type, so the same code coming
        // from another type is ignored.
        switch (code) {
            case 30005:
                if ("MainShelfPresenterImpl".equals(type)) {
                    url = urlBuilder.buildUrl("MainRecommendFragment");
                    cacheLayout.loadUrl(url);
                }
                break;
            case 50001:
                if (Main2Activity.class.getName().equals(type)) {
                    // A missing bundle and a missing catelog_info entry both show the same
                    // chapter-list error toast and stop.
                    if (bundle == null) {
                        ToastUtils.showToast(R.string.chapter_list_error);
                        return;
                    }
                    CatelogInfo catelogInfo = (CatelogInfo) bundle.getSerializable("catelog_info");
                    if (catelogInfo == null) {
                        ToastUtils.showToast(R.string.chapter_list_error);
                        return;
                    }
                    //记录来源
                    catelogInfo.openFrom = "com.ishugui.recommend";
                    // The reader opens at the record's currentPos, with openFrom already set to
                    // this page.
                    ReaderUtils.intoReader(getActivity(), catelogInfo, catelogInfo.currentPos);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        // Derived from the current url, which changes whenever a reload rebuilds it.
        return PageNameUtils.getPageName(url);
    }

    @Override
    public void onResume() {
        if (needReload &&
                NetworkUtils.isNetworkAvailable(this.getActivity())) {
            url = urlBuilder.buildUrl("MainRecommendFragment");
            cacheLayout.loadUrl(url);
            needReload = false;
        }
        super.onResume();
    }


    public void refresh() {
        try {
            alog.debug("onRefresh");
            if (null != tabHelper) {
                tabHelper.updateState(1);
            }

            //下面是用来控制滑动过快的情况
            System.arraycopy(refreshTimes, 1, refreshTimes, 0, refreshTimes.length - 1);
            refreshTimes[refreshTimes.length - 1] = SystemClock.uptimeMillis();

            // refreshTimes holds the two latest call uptimes, with the older one in slot 0, so a
            // reload needs 500 ms since the previous call. Example: [1000, 1800] and a call at
            // 2100 give [1800, 2100], and 2100 is under 2300, so there is no reload. A call at
            // 2400 would reload. On the first call slot 0 is still 0.
            if (refreshTimes[1] >= refreshTimes[0] + 500L) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (!"about:blank".equals(cacheLayout.getWebView().getUrl())) {
                        url = urlBuilder.buildUrl("MainRecommendFragment");
                        cacheLayout.loadUrl(url);
                    }
                } else {
                    // Past the gate but offline, only a toast is shown and the page stays as it
                    // is.
                    ToastUtils.showToast(R.string.net_work_notuse);
                }

            }
            // Scheduled on every call, even when the gate or the network check skipped the reload,
            // so the tab reappears 4000 ms after each refresh.
            cacheLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        if (null != tabHelper) {
                            tabHelper.showTab();
                        }
                    }
                }
            }, 4000);
        } catch (Exception e) {
            // Any exception in refresh is logged and swallowed, so it does not reach the scroll or
            // visibility callbacks that call refresh.
            alog.error(e);
        }

    }

    /**
     * On message 10010 it shows the tab and releases the cache layout; other messages are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10010:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        if (null != tabHelper) {
                            tabHelper.showTab();
                        }
                        cacheLayout.release();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
