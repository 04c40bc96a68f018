/*
 * Robolectric tests drive Main2Activity's store, free and category tabs, and SearchActivity,
 * against a local BookServer. Its address is saved through ApiUrlUtils before each test, and the
 * server is stopped afterwards. Going online or offline swaps the captured network info with null
 * on the shadow ConnectivityManager. settle runs queued main-looper work; waitShown also sleeps in
 * real time so worker threads can finish talking to a server. web clicks a tab and returns the
 * visible WebView under main_content.
 */
package com.tormedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookserver.BookServer;

import com.sun.net.httpserver.HttpServer;
import bu.MainTypeView;

import app.logo.MainTypePresenterImpl;

import com.ishugui.R;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.net.ApiUrlUtils;
import com.tormedex.utils.BookDbUtils;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Replaced in categoryTabWithoutServerOrCacheOffersRetry, so stopServer stops whichever server
     * is live.
     */
    private BookServer server;
    /**
     * Captured before any test goes offline, so setOnline(true) can put the same network back.
     */
    private NetworkInfo online;

    @Before
    public void startServer() throws Exception {
        server = new BookServer();
        // Saved before any activity is built, so the first requests already go to this server.
        ApiUrlUtils.saveServerIp(RuntimeEnvironment.getApplication(), server.getAddress());
        online = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    static void settle() {
        // Advances simulated main-looper time by one second, running everything posted or delayed
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Runs the main looper until the view is shown, while a worker waits for the server. */
    static void waitShown(View view) {
        // Ten seconds of real time bound the wait. Each pass runs 50 ms of looper time, then
        // sleeps 20 ms so background threads get the server's answer.
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(20);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static WebView web(Main2Activity a, int tab) {
        // settle lets the work posted by the click run before the tree is searched.
        a.findViewById(tab).performClick();
        settle();
        View content = a.findViewById(R.id.main_content);
        ViewFinder finder = new ViewFinder();
        finder.find(content);
        return finder.web;
    }

    /** The WebView of the tab that is shown. */
    static class ViewFinder {
        WebView web;

        void find(View v) {
            // Invisible subtrees are skipped, so hidden tabs' WebViews are ignored. If several are
            // visible, the last in depth-first order is kept.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof WebView) {
                web = (WebView) v;
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    find(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
    }

    private static void touch(View v, int action, float y) {
        // Down time 0, x fixed at 50 and meta state 0; only y differs between the down and up
        // events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    @Test
    public void storeTab() {
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        WebView web = web(a, R.id.tab_store);
        // The store page is built from the saved server address plus /store and a query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getAddress() + "/store?"));
        TextView tab = a.findViewById(R.id.tab_store);

        // Scrolled away from the top, the selected store tab turns into the refresh label.
        web.scrollTo(0, 300);
        assertEquals("刷新", tab.getText().toString());
        web.scrollTo(0, 0);
        // The marker load means that a later store URL proves a fresh reload happened.
        web.loadUrl("about:mark");
        View layout = (View) web.getParent();
        // A drag from y 10 down to 300 on the WebView's parent, made at the top, counts as
        // pull-to-refresh: the busy label shows and the store page is loaded again.
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        touch(layout, MotionEvent.ACTION_UP, 300);
        assertEquals("刷新中", tab.getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getAddress() + "/store?"));

        // Plain http links stay in the WebView. The openbook scheme is taken over and sent out as
        // a VIEW intent limited to this app's package.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/x"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "openbook://action.bookdetail?bookId=1001"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("openbook://action.bookdetail?bookId=1001", view.getDataString());
        assertEquals(a.getPackageName(), view.getPackage());

        // The search label is the title bar's last child.
        clickLastChild(a.findViewById(R.id.commontitle));
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Message 50001 without a bundle ends in the chapter-list error toast. With a catelog_info
        // chapter whose path is /nowhere.txt, it still opens ReaderActivity.
        EventBusUtils.getInstance().sendMessage(50001, Main2Activity.class.getName(), null);
        settle();
        assertEquals(a.getString(R.string.chapter_list_error), ShadowToast.getTextOfLatestToast());
        Bundle bundle = new Bundle();
        CatelogInfo chapter = new CatelogInfo("b1", "c1");
        chapter.path = "/nowhere.txt";
        bundle.putSerializable("catelog_info", chapter);
        EventBusUtils.getInstance().sendMessage(50001, Main2Activity.class.getName(), bundle);
        settle();
        assertEquals(ReaderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickLastChild(View titleBar) {
        android.view.ViewGroup bar = (android.view.ViewGroup) titleBar;
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    @Test
    public void freeTabLoadsItsPageAndReloadsOnceOnline() {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        // Offline before the tab is first shown, yet the free page is still loaded.
        setOnline(false);
        WebView web = web(c.get(), R.id.tab_free);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getAddress() + "/free?"));
        clickLastChild(c.get().findViewById(R.id.commontitlestyle3));
        assertEquals(SearchActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Coming back online and going through pause and resume must load the free page again over
        // the marker.
        web.loadUrl("about:mark");
        setOnline(true);
        c.pause().resume();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getAddress() + "/free?"));
    }

    @Test
    public void categoryTabShowsCachesAndFallsBack() throws Exception {
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        a.findViewById(R.id.tab_type).performClick();
        // Uses waitShown rather than settle, because the category data arrives from a worker
        // thread that talks to the server.
        waitShown(a.findViewById(R.id.rl_content));
        LinearLayout types = (LinearLayout) ((android.view.ViewGroup) a.findViewById(R.id.recyclerViewList)).getChildAt(0);
        LinearLayout details = (LinearLayout) ((android.view.ViewGroup) a.findViewById(R.id.recyclerViewDetail)).getChildAt(0);
        // Three type rows; the details show the first type's items until the second type is
        // clicked.
        assertEquals(3, types.getChildCount());
        assertEquals("东方玄幻", ((TextView) details.getChildAt(0)).getText().toString());
        types.getChildAt(1).performClick();
        assertEquals("都市生活", ((TextView) details.getChildAt(0)).getText().toString());
        assertTrue(BookDbUtils.getHttpCacheInfo(a, "264").response.contains("玄幻"));

        // A one-element array, so the lambda handler reads whatever body the test sets later.
        String[] answer = {"<html>maintenance</html>"};
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        ApiUrlUtils.saveServerIp(a, "http://127.0.0.1:" + other.getAddress().getPort());
        // With the server answering HTML instead of JSON, the category tab must still reach its
        // content view.
        Main2Activity broken = Robolectric.buildActivity(Main2Activity.class).setup().get();
        broken.findViewById(R.id.tab_type).performClick();
        waitShown(broken.findViewById(R.id.rl_content));

        setOnline(false);
        // Offline, a fresh activity's category tab must still reach its content view.
        Main2Activity offline = Robolectric.buildActivity(Main2Activity.class).setup().get();
        offline.findViewById(R.id.tab_type).performClick();
        waitShown(offline.findViewById(R.id.rl_content));

        setOnline(true);
        // A valid answer with an empty types list shows the empty view instead. Its button is GONE
        // because that view sets no hint.
        answer[0] = "{\"types\":[]}";
        Main2Activity empty = Robolectric.buildActivity(Main2Activity.class).setup().get();
        empty.findViewById(R.id.tab_type).performClick();
        android.view.ViewGroup emptyView = empty.findViewById(R.id.defaultview_recharge_empty);
        waitShown(emptyView);
        assertEquals(View.GONE, emptyView.getChildAt(1).getVisibility());
        other.stop(0);
    }

    @Test
    public void categoryTabWithoutServerOrCacheOffersRetry() {
        // The server is stopped before the activity is built, and no other test's cache carries
        // over, so the category tab can only offer the no-network view.
        server.stop();
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        a.findViewById(R.id.tab_type).performClick();
        View noNet = a.findViewById(R.id.defaultview_nonet);
        waitShown(noNet);
        try {
            // The new server goes into the field so stopServer stops it. Its address is saved
            // before the retry button (the no-network view's last child) is pressed.
            server = new BookServer();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ApiUrlUtils.saveServerIp(a, server.getAddress());
        clickLastChild(noNet);
        waitShown(a.findViewById(R.id.rl_content));
    }

    @Test
    public void emptyOrBrokenAnswerShowsTheEmptyView() {
        final ArrayList<String> shown = new ArrayList<>();
        MainTypeView view = new MainTypeView() {
            public void showTypeList(ArrayList<MainTypeBean.TypeItem> list) { shown.add("list"); }
            public void showDetailList(ArrayList<MainTypeBean.DetailItem> list, String id) { shown.add("detail"); }
            public void showTypeItem(MainTypeBean.TypeItem item) { shown.add("item"); }
            public void showNoNet() { shown.add("nonet"); }
            public void showContent() { shown.add("content"); }
            public void showLoading() { shown.add("loading"); }
            public void showRechargeEmpty() { shown.add("empty"); }
        };
        new MainTypePresenterImpl(view).parseCacheData("{\"types\":[]}");
        new MainTypePresenterImpl(view).parseCacheData("<html>");
        // Both an empty types list and non-JSON text lead to showRechargeEmpty alone, with no
        // loading, list or content call.
        assertEquals("[empty, empty]", shown.toString());
    }

    @Test
    public void searchListsShelfBooksByName() {
        for (String name : new String[]{"山海行记", "长安夜雨", "山居笔记"}) {
            BookInfo book = new BookInfo();
            book.bookid = name;
            book.bookname = name;
            BookDbUtils.insertBook(RuntimeEnvironment.getApplication(), book);
        }
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        s.findViewById(R.id.search_button).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.search_input)).setText("山");
        s.findViewById(R.id.search_button).performClick();
        LinearLayout results = s.findViewById(R.id.search_results);
        // Two of the three names contain 山: 山海行记 and 山居笔记.
        assertEquals(2, results.getChildCount());
    }

    @Test
    public void bottomBarSwitchesTabsAndTellsTheShownOne() {
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        settle();
        TextView store = a.findViewById(R.id.tab_store);
        web(a, R.id.tab_free);
        assertTrue(a.findViewById(R.id.tab_free).isSelected());
        // After four simulated seconds on the free tab, the store tab must show its own label
        // again and the store title bar must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("书城", store.getText().toString());
        assertFalse(a.findViewById(R.id.commontitle).isShown());
        a.findViewById(R.id.tab_store).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Switching back to the store tab shows the busy refresh label within 100 ms.
        assertEquals("刷新中", store.getText().toString());

        settle();
        WebView web = web(a, R.id.tab_store);
        web.loadUrl("about:mark");
        // Clicking the already selected store tab starts a refresh: the busy label shows and the
        // store page replaces the marker.
        store.performClick();
        assertEquals("刷新中", store.getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getAddress() + "/store?"));
    }
}
