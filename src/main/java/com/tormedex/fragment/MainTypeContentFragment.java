/*
 * Shows a two-list category screen whose data work is handed to a presenter, while the fragment
 * only switches between four panels: loading, content, no-network and recharge-empty. initView
 * looks up the views and creates the presenter with this fragment as its view. initData then gives
 * both RecyclerViews to the presenter and starts loadTypeData, and the presenter answers through
 * the show* callbacks. Loading uses the network when it is available, otherwise a cached response,
 * and falls back to a no-network panel with a retry button. The fragment joins the event bus in
 * initView and leaves it in onDestroy.
 */
package com.tormedex.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bu.MainTypeView;

import app.logo.MainTypePresenter;
import app.logo.MainTypePresenterImpl;

import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.utils.BookDbUtils;
import com.tormedex.utils.NetworkUtils;
import com.tormedex.view.DianzhongDefaultView;
import com.ishugui.R;

import java.util.ArrayList;

public class MainTypeContentFragment extends AbsFragment implements MainTypeView {

    /**
     * Created in initView; initData, the show* callbacks and the retry listener all call it, so it
     * must be set before any of them runs.
     */
    private MainTypePresenter presenter;

    private RecyclerView listRecyclerView;
    private RecyclerView detailRecyclerView;

    private RelativeLayout contentLayout;
    private DianzhongDefaultView rechargeEmptyView;
    private DianzhongDefaultView noNetView;
    private LinearLayout loadingLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_typecontent, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstance().cancelRegistered(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        // Paired with cancelRegistered in onDestroy.
        EventBusUtils.getInstance().init(this);
        listRecyclerView = view.findViewById(R.id.recyclerViewList);
        detailRecyclerView = view.findViewById(R.id.recyclerViewDetail);
        contentLayout = view.findViewById(R.id.rl_content);
        noNetView = view.findViewById(R.id.defaultview_nonet);
        rechargeEmptyView = view.findViewById(R.id.defaultview_recharge_empty);
        loadingLayout = view.findViewById(R.id.linearlayout_loading);

        presenter = new MainTypePresenterImpl(this);
    }

    @Override
    protected void initData(View view) {
        // Both lists are handed to the presenter before the first load starts.
        presenter.bindRecyclerViews(listRecyclerView, detailRecyclerView);
        loadTypeData();
    }

    @Override
    protected boolean isFirstLoadEnabled() {
        return true;
    }

    @Override
    public void showTypeList(ArrayList<MainTypeBean.TypeItem> typeItemList) {

        presenter.setTypeList(listRecyclerView, typeItemList);

    }

    @Override
    public void showDetailList(ArrayList<MainTypeBean.DetailItem> detailItemList, String id) {

        presenter.setDetailList(detailRecyclerView, detailItemList, id);
    }

    @Override
    public void showTypeItem(MainTypeBean.TypeItem typeItem) {

        presenter.selectTypeItem(typeItem);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initListener(View view) {
        noNetView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden first so that, if the retry finds neither network nor cache,
                // showNoNet makes it visible again; otherwise the presenter's callbacks choose the
                // panel.
                noNetView.setVisibility(View.GONE);
                loadTypeData();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage message) {

    }

    /**
     * Each show* method below makes one panel visible and sets the other three to GONE, so after
     * any of them exactly one state is on screen.
     */
    @Override
    public void showNoNet() {
        noNetView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        rechargeEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        rechargeEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        rechargeEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRechargeEmpty() {
        contentLayout.setVisibility(View.GONE);
        rechargeEmptyView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Picks the data source: a live request when the network is up, else the cached response
     * stored under key "264", else the no-network panel. Example: offline with a cached row whose
     * response is an empty string goes to showNoNet, since TextUtils.isEmpty treats empty the same
     * as null.
     */
    private void loadTypeData() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            presenter.requestData(null);
        } else {
            // 无网络时使用缓存数据
            HttpCacheInfo cacheInfo = BookDbUtils.getHttpCacheInfo(getContext(), "264");
            if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.response)) {

                presenter.parseCacheData(cacheInfo.response);
            } else {

                showNoNet();
            }
        }
    }
}
