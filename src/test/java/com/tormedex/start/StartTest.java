/*
 * Drives app start-up, deep links and push messages against a local BookServer whose address is
 * saved as the API base before each test. LogoActivity is started repeatedly in one test, with the
 * shared preferences carrying state from earlier starts. waitFor advances the main looper,
 * hand-runs any GetTuiIntentService the app starts, and polls until the expected preference, file,
 * toast or started activity appears. Link handling goes through StartApp, which records every
 * intent it starts, so a test can count the readers or detail screens one launch opened. The last
 * test starts LogoActivity for a result and reads the book, chapter and position it answers with.
 */
package com.tormedex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import bookserver.BookServer;

import com.ishugui.R;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.LogoActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.net.ApiUrlUtils;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.service.GetTuiIntentService;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.utils.BookDbUtils;
import com.tormedex.utils.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;

import pushsdk.PushManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.getInstance(app);
    /**
     * A new server is started before each test and stopped after it.
     */
    private BookServer server;
    /**
     * Launches intents as a phone would and appends every activity intent it starts to started,
     * which the tests slice by size.
     */
    private final StartApp host = new StartApp();

    @Before
    public void startServer() throws Exception {
        server = new BookServer();
        ApiUrlUtils.saveServerIp(app, server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the app (main looper and the services it starts) until the condition holds. */
    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service = shadowOf(app).peekNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(GetTuiIntentService.class.getName())) {
                Robolectric.buildService(GetTuiIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            }
            SystemClock.sleep(20);
        }
        assertTrue(ok);
    }

    /**
     * getNextStartedActivity consumes the intent, so each call waits for a new start from a.
     */
    private Intent started(final Activity a) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Uses the external files directory when there is one, and the internal one otherwise.
     */
    private File cover() {
        return new File(app.getExternalFilesDir(null) == null ? app.getFilesDir() : app.getExternalFilesDir(null), ".ishugui/cover/ishugui.cover");
    }

    /**
     * setClass changes the passed intent in place before the activity is built and set up.
     */
    private LogoActivity start(Intent intent) {
        return Robolectric.buildActivity(LogoActivity.class, intent.setClass(app, LogoActivity.class)).setup().get();
    }

    /**
     * First start is done when the cover file exists and both the user id and the push client id
     * are non-empty. Accepting the dialog it then shows must open the main screen.
     */
    private void firstStartDone() {
        LogoActivity logo = start(new Intent());
        waitFor(() -> cover().isFile() && !prefs.getUserId().isEmpty() && !prefs.getString("gexin.client.id").isEmpty());
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Main2Activity.class.getName(), started(logo).getComponent().getClassName());
    }

    @Test
    public void firstStartRegistersAndSavesTheConfig() {
        // The registration answer must be saved: user u1, initial book data naming 3001, store and
        // free addresses under the server, and the initialized flag.
        firstStartDone();
        assertEquals("u1", prefs.getUserId());
        assertTrue(prefs.getBookInitData().contains("3001"));
        assertEquals(server.getAddress() + "/store", UtilDzpay.getDefault().getPrefString(app, "url_featuredurl"));
        assertEquals(server.getAddress() + "/free", UtilDzpay.getDefault().getPrefString(app, "url_free_url"));
        assertTrue(prefs.getBoolean("isAppInitialized"));

        // A second start must bind the saved push client id to u1 on the server and store book
        // 3001. It must show no dialog, and it must count down on a label that can be tapped to
        // skip to the main screen.
        LogoActivity again = start(new Intent());
        waitFor(() -> server.pushBindings.containsKey("u1"));
        assertEquals(prefs.getString("gexin.client.id"), server.pushBindings.get("u1"));
        assertEquals("月下听风", BookDbUtils.findBook(app, "3001").bookname);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        final TextView count = again.findViewById(R.id.textview_count);
        waitFor(() -> count.getText().toString().endsWith("s | 跳过"));
        count.performClick();
        assertEquals(Main2Activity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void campaignTapOpensBookOrAd() {
        // After first start, a tap on the campaign image must open the detail screen for book
        // 1001.
        firstStartDone();
        LogoActivity logo = start(new Intent());
        waitFor(() -> logo.findViewById(R.id.textview_count).isShown());
        logo.findViewById(R.id.imageview_logo).performClick();
        Intent detail = started(logo);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("bookId"));

        // Offline, a saved action of type 10 with an address shows the ad label. Tapping the count
        // label must not close the screen, and tapping the image must open that address. A saved
        // action of type 5 instead sends the image tap to the main screen.
        setOnline(false);
        prefs.putString("actionString", "{\"type\":\"10\",\"p_type\":\"11\",\"id\":\"7\",\"url\":\"http://ad.test/x\"}");
        LogoActivity ad = start(new Intent());
        waitFor(() -> ad.findViewById(R.id.textview_ad).isShown());
        ad.findViewById(R.id.textview_count).performClick();
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.imageview_logo).performClick();
        assertEquals("http://ad.test/x", started(ad).getDataString());

        prefs.putString("actionString", "{\"type\":\"5\"}");
        LogoActivity other = start(new Intent());
        waitFor(() -> other.findViewById(R.id.textview_count).isShown());
        other.findViewById(R.id.imageview_logo).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    private void setOnline(boolean on) {
        // Passing false clears the active network, so the app sees no connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? cm.getActiveNetworkInfo() : null);
    }

    @Test
    public void offlineAndFailingServerShowTheLocalLogoThenMain() {
        // Setting the flag skips registration. With the server stopped, the request must fail with
        // a toast and still continue to the main screen. Offline, the main screen must open
        // without any request.
        prefs.putBoolean("isAppInitialized", true);
        server.stop();
        LogoActivity failing = start(new Intent());
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Main2Activity.class.getName(), started(failing).getComponent().getClassName());

        setOnline(false);
        LogoActivity offline = start(new Intent());
        assertEquals(Main2Activity.class.getName(), started(offline).getComponent().getClassName());
    }

    /** The activities that one start with this intent opens, run by the host as a phone runs them. */
    private List<Intent> opened(Intent open) throws Exception {
        // Only intents added to host.started during this launch are returned, counted from the
        // list's size before it.
        int from = host.started.size();
        host.launch(open);
        return new ArrayList<>(host.started.subList(from, host.started.size()));
    }

    private static long readers(List<Intent> started) {
        return started.stream().filter(i -> i.getComponent().getClassName().equals(ReaderActivity.class.getName())).count();
    }

    private static Intent last(List<Intent> started) {
        return started.get(started.size() - 1);
    }

    @Test
    public void openingFromAddressesFilesAndPushesReachesEachPlaceOnce() throws Exception {
        host.launch(new Intent());
        assertEquals(BookDetailActivity.class.getName(), last(opened(new Intent(Intent.ACTION_VIEW, Uri.parse("books://1001")))).getComponent().getClassName());

        // Opening a local text file must start exactly one reader and store the book under the
        // file path, named after the file without its extension.
        File file = new File(app.getFilesDir(), "游记.txt");
        Files.write(file.toPath(), "  第一章\n天色已晚。".getBytes("UTF-8"));
        assertEquals(1, readers(opened(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))));
        assertEquals("游记", BookDbUtils.findBook(app, file.getPath()).bookname);

        // An openbook link carrying the file's path as both book and chapter, plus pos=4, must
        // open one reader whose chapter starts at position 4.
        String link = "openbook://action.reader?bookId=" + Uri.encode(file.getPath()) + "&chapterId=" + Uri.encode(file.getPath()) + "&pos=4";
        List<Intent> reader = opened(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(1, readers(reader));
        assertEquals(4, ((CatelogInfo) last(reader).getSerializableExtra("catelog")).currentPos);

        int from = host.started.size();
        // The same link clicked inside the store web page must be taken by the page's
        // WebViewClient, which returns true. After the host settles, it must have opened exactly
        // one reader.
        WebView store = ((DzCacheLayout) Main2Activity.mInstance.findViewById(R.id.dzCacheLayout)).getWebView();
        assertTrue(shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, link));
        host.settle();
        assertEquals(1, readers(host.started.subList(from, host.started.size())));

        // A link for book 3001 with no chapter must open no reader and show the chapter-list error
        // toast.
        assertEquals(0, readers(opened(new Intent(Intent.ACTION_VIEW, Uri.parse("openbook://action.reader?bookId=3001")))));
        assertEquals(app.getString(R.string.chapter_list_error), ShadowToast.getTextOfLatestToast());

        from = host.started.size();
        // A push with goWhere 3 must start a chain whose first intent names GetTuiIntentService as
        // openFrom and whose last intent opens book 1002.
        PushManager.getInstance().deliver("{\"goWhere\":3,\"goBookId\":\"1002\"}");
        host.settle();
        assertEquals(GetTuiIntentService.class.getName(), host.started.get(from).getStringExtra("openFrom"));
        assertEquals("1002", last(host.started).getStringExtra("bookId"));
    }

    private Intent answerTo(String address) {
        // The calling activity must be set before create, so that LogoActivity sees it was started
        // for a result. It must then finish during onCreate with RESULT_OK.
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(address)).setClass(app, LogoActivity.class));
        shadowOf(c.get()).setCallingActivity(new ComponentName("other.app", "other.app.Caller"));
        LogoActivity logo = c.create().get();
        assertTrue(logo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logo).getResultCode());
        return shadowOf(logo).getResultIntent();
    }

    @Test
    public void openedForAResultAnswersWithBookChapterAndPosition() {
        // A book whose current chapter is c1 at position 42 must be answered with that chapter id
        // and position.
        BookInfo book = new BookInfo();
        book.bookid = "b1";
        book.currentCatelogId = "c1";
        BookDbUtils.insertBook(app, book);
        CatelogInfo chapter = new CatelogInfo("b1", "c1");
        chapter.path = app.getPackageResourcePath();
        chapter.currentPos = 42;
        BookDbUtils.insertCatelog(app, chapter);
        Intent answer = answerTo("ishugui://goto.reader?bookId=b1");
        assertEquals("c1", answer.getStringExtra("ChapterId"));
        assertEquals(42, answer.getLongExtra("pos", 0));

        // The same BookInfo object is reused as b2 with no current chapter. The answer must then
        // carry the book id and no chapter id.
        book.bookid = "b2";
        book.currentCatelogId = null;
        BookDbUtils.insertBook(app, book);
        answer = answerTo("ishugui://goto.reader?bookId=b2");
        assertEquals("b2", answer.getStringExtra("bookId"));
        assertFalse(answer.hasExtra("ChapterId"));
    }
}
