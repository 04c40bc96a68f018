/*
 * Keeps one fragment per bottom-bar tab. Each fragment is created on first show and hidden rather
 * than removed when another tab is chosen. TAB_IDS, fragments and currentTab share one index: 0 is
 * the store, 1 free, 2 category. BaseActivity's setContentView runs initData and setListener, and
 * onPostCreate then shows tab 0 and acts on the goWhere extra from the start screen.
 */
package com.tormedex.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ishugui.R;
import com.tormedex.BaseActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.fragment.MainTypeContentFragment;
import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.fragment.main.MainFreeFragment;
import com.tormedex.fragment.main.MainRecommendFragment;
import com.tormedex.utils.BookDbUtils;

/**
 * The main window: the store, free and category tabs, switched by the bottom bar.
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that instance, so an
     * older window's destruction does not clear a newer one.
     */
    public static Main2Activity mInstance;

    private static final int[] TAB_IDS = {R.id.tab_store, R.id.tab_free, R.id.tab_type};

    private final AbsFragment[] fragments = new AbsFragment[TAB_IDS.length];
    /**
     * -1 means no tab has been shown yet; showTab then has nothing to hide.
     */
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
     * onFragmentVisible; then the place the start screen names is opened (goWhere 1: the reader,
     * through the store tab; 2 and 3: the book; 4: a web address).
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showTab(0);
        Intent intent = getIntent();
        int goWhere = intent.getIntExtra("goWhere", -1);
        String bookId = intent.getStringExtra("bookId");
        if (goWhere == 1) {
            // The chapter lookup needs the book. Without a chapterId extra, the book's current
            // chapter is used.
            BookInfo book = bookId == null ? null : BookDbUtils.findBook(this, bookId);
            String chapterId = intent.getStringExtra("chapterId");
            CatelogInfo chapter = book == null ? null
                    : BookDbUtils.findCatelog(this, book.bookid, TextUtils.isEmpty(chapterId) ? book.currentCatelogId : chapterId);
            Bundle data = null;
            if (chapter != null) {
                long pos = intent.getLongExtra("pos", -1);
                // A missing pos reads as -1 and keeps the chapter's saved position; pos 0 or more,
                // e.g. 0, replaces it.
                chapter.currentPos = pos >= 0 ? pos : chapter.currentPos;
                data = new Bundle();
                data.putSerializable("catelog_info", chapter);
            }
            // Sent with null data when the book or chapter is not found.
            EventBusUtils.getInstance().sendMessage(50001, Main2Activity.class.getName(), data);
        } else if (goWhere == 2 || goWhere == 3) {
            startActivity(new Intent(this, BookDetailActivity.class).putExtra("bookId", bookId));
        } else if (goWhere == 4) {
            // customUri must be non-null here, or Uri.parse throws.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("customUri"))));
        }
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
                // A tap on the store tab while it is shown refreshes it. showTab then returns at
                // once, because the index is unchanged.
                if (i == 0 && currentTab == 0) {
                    ((MainRecommendFragment) fragments[0]).refresh();
                }
                showTab(i);
            }
        }
    }

    public View getCurrentTabView() {
        // Before any tab is shown currentTab is -1, so index 0 is used.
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
            // Index 0 gets the recommend fragment, 1 the free one, and any other index the
            // category fragment.
            fragments[index] = index == 0 ? new MainRecommendFragment() : index == 1 ? new MainFreeFragment() : new MainTypeContentFragment();
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow applies the transaction synchronously, so the fragment is attached before
        // onFragmentVisible is called.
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
