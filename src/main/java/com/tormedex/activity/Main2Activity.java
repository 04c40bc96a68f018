package com.tormedex.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.ishugui.R;
import com.tormedex.BaseActivity;
import com.tormedex.fragment.MainTypeContentFragment;
import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.fragment.main.MainFreeFragment;
import com.tormedex.fragment.main.MainRecommendFragment;

/**
 * The main window: the store, free and category tabs, switched by the bottom bar.
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {

    public static Main2Activity mInstance;

    private static final int[] TAB_IDS = {R.id.tab_store, R.id.tab_free, R.id.tab_type};

    private final AbsFragment[] fragments = new AbsFragment[TAB_IDS.length];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main2);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setSwipeBackEnable(false);
    }

    /**
     * The first tab is shown once the window's creation is done, so its view exists when it hears
     * onFragmentVisible.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showTab(0);
    }

    @Override
    protected void setListener() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    public View getCurrentTbView() {
        return findViewById(TAB_IDS[Math.max(currentTab, 0)]);
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            findViewById(TAB_IDS[currentTab]).setSelected(false);
        }
        currentTab = index;
        findViewById(TAB_IDS[index]).setSelected(true);
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new MainRecommendFragment() : index == 1 ? new MainFreeFragment() : new MainTypeContentFragment();
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitNow();
        fragments[index].onFragmentVisible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
