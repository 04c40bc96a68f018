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
import com.tormedex.utils.BookDbUtils;
import com.tormedex.utils.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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

import pushsdk.PushManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.getInstance(app);
    private BookServer server;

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

    private Intent started(final Activity a) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private File cover() {
        return new File(app.getExternalFilesDir(null) == null ? app.getFilesDir() : app.getExternalFilesDir(null), ".ishugui/cover/ishugui.cover");
    }

    private LogoActivity start(Intent intent) {
        return Robolectric.buildActivity(LogoActivity.class, intent.setClass(app, LogoActivity.class)).setup().get();
    }

    private void firstStartDone() {
        LogoActivity logo = start(new Intent());
        waitFor(() -> cover().isFile() && !prefs.getUserId().isEmpty() && !prefs.getString("gexin.client.id").isEmpty());
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Main2Activity.class.getName(), started(logo).getComponent().getClassName());
    }

    @Test
    public void firstStartRegistersAndSavesTheConfig() {
        firstStartDone();
        assertEquals("u1", prefs.getUserId());
        assertTrue(prefs.getBookInitData().contains("3001"));
        assertEquals(server.getAddress() + "/store", UtilDzpay.getDefault().getPrefString(app, "url_featuredurl"));
        assertEquals(server.getAddress() + "/free", UtilDzpay.getDefault().getPrefString(app, "url_free_url"));
        assertTrue(prefs.getBoolean("isAppInitialized"));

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
        firstStartDone();
        LogoActivity logo = start(new Intent());
        waitFor(() -> logo.findViewById(R.id.textview_count).isShown());
        logo.findViewById(R.id.imageview_logo).performClick();
        Intent detail = started(logo);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("bookId"));

        setOnline(false);
        prefs.putString("actionString", "{\"type\":\"10\",\"p_type\":\"11\",\"id\":\"7\",\"url\":\"http://ad.test/x\"}");
        LogoActivity ad = start(new Intent());
        waitFor(() -> ad.findViewById(R.id.textview_ad).isShown());
        ad.findViewById(R.id.textview_count).performClick();
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.imageview_logo).performClick();
        assertEquals("http://ad.test/x", started(ad).getDataString());
    }

    private void setOnline(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? cm.getActiveNetworkInfo() : null);
    }

    @Test
    public void offlineAndFailingServerShowTheLocalLogoThenMain() {
        prefs.putBoolean("isAppInitialized", true);
        server.stop();
        LogoActivity failing = start(new Intent());
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Main2Activity.class.getName(), started(failing).getComponent().getClassName());

        setOnline(false);
        LogoActivity offline = start(new Intent());
        assertEquals(Main2Activity.class.getName(), started(offline).getComponent().getClassName());
    }

    /** Where an opened address or file leads: the intent Main2Activity gets and what it opens. */
    private Activity opened(Intent open) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the earlier main screens, still open here, opened
        }
        prefs.putBoolean("isAppInitialized", true);
        setOnline(false);
        Intent main = started(start(open));
        Main2Activity m = Robolectric.buildActivity(Main2Activity.class, main).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(m).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Activity.class, next[0]).get();
    }

    @Test
    public void openingFromAddressesFilesAndPushes() throws Exception {
        assertEquals(BookDetailActivity.class.getName(), opened(new Intent(Intent.ACTION_VIEW, Uri.parse("books://1001"))).getIntent().getComponent().getClassName());

        File file = new File(app.getFilesDir(), "游记.txt");
        Files.write(file.toPath(), "  第一章\n天色已晚。".getBytes("UTF-8"));
        Intent reader = opened(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).getIntent();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("游记", BookDbUtils.findBook(app, file.getPath()).bookname);

        reader = opened(new Intent(Intent.ACTION_VIEW, Uri.parse("openbook://action.reader?bookId=" + Uri.encode(file.getPath())
                + "&chapterId=" + Uri.encode(file.getPath()) + "&pos=4"))).getIntent();
        assertEquals(4, ((CatelogInfo) reader.getSerializableExtra("catelog")).currentPos);

        PushManager.getInstance().initialize(app, GetTuiIntentService.class);
        Robolectric.buildService(GetTuiIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        PushManager.getInstance().deliver("{\"goWhere\":3,\"goBookId\":\"1002\"}");
        Robolectric.buildService(GetTuiIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(GetTuiIntentService.class.getName(), push.getStringExtra("openFrom"));
        Activity detail = opened(push);
        assertEquals("1002", detail.getIntent().getStringExtra("bookId"));
    }

    @Test
    public void openedForAResultAnswersWithBookChapterAndPosition() {
        BookInfo book = new BookInfo();
        book.bookid = "b1";
        book.currentCatelogId = "c1";
        BookDbUtils.insertBook(app, book);
        CatelogInfo chapter = new CatelogInfo("b1", "c1");
        chapter.path = app.getPackageResourcePath();
        chapter.currentPos = 42;
        BookDbUtils.insertCatelog(app, chapter);
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ishugui://goto.reader?bookId=b1")).setClass(app, LogoActivity.class));
        shadowOf(c.get()).setCallingActivity(new ComponentName("other.app", "other.app.Caller"));
        LogoActivity logo = c.create().get();
        assertTrue(logo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logo).getResultCode());
        assertEquals("c1", shadowOf(logo).getResultIntent().getStringExtra("ChapterId"));
        assertEquals(42, shadowOf(logo).getResultIntent().getLongExtra("pos", 0));
    }
}
