/*
 * The host's part of the start: Robolectric stands in for the phone. It starts the book server's
 * replacement on a free local port, sets its address, launches LogoActivity (with -Dopen=ADDRESS
 * or -Dopen=FILE, as a VIEW of it), starts each activity and service the app asks for, runs the
 * main looper until the app settles, and prints each screen it reaches with its visible texts.
 * Activities that finish are destroyed, and a start that clears the task finishes all open ones.
 * The first-run tip's button is pressed, as its user would to go on. With -Dstarts=N the app is
 * started N times on the same device.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import bookserver.BookServer;

import com.tormedex.activity.LogoActivity;
import com.tormedex.net.ApiUrlUtils;
import com.tormedex.r.core.AkReaderView;
import com.tormedex.r.model.PageModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity current;
    private Toast lastToast;
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    /** Each activity the app started, in order. */
    public final List<Intent> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        BookServer server = new BookServer();
        ApiUrlUtils.saveServerIp(app, server.getAddress());
        System.out.println("book server: " + server.getAddress());
        int starts = Integer.getInteger("starts", 1);
        for (int i = 1; i <= starts; i++) {
            System.out.println("== start " + i);
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            String open = System.getProperty("open", "");
            if (!open.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, open.contains("://") ? Uri.parse(open) : Uri.fromFile(new File(open).getAbsoluteFile()));
            }
            launch(intent);
        }
        server.stop();
    }

    /** Starts the app from LogoActivity with the intent, as the launcher or another app does, and runs it until it settles. */
    public void launch(Intent intent) throws Exception {
        show(intent.setClass(app, LogoActivity.class));
        settle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) {
            System.out.println("(the user presses " + tip.getButton(DialogInterface.BUTTON_POSITIVE).getText() + ")");
            tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
    }

    /** Runs the app until nothing new happens for eight seconds of its time, waiting for its workers meanwhile. */
    public void settle() throws Exception {
        for (int quiet = 0; quiet < 80; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                lastToast = toast;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                // Every start builds and creates a new service instance with start id 1, unlike
                // Android, which keeps one running instance and only calls onStartCommand again.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
                quiet = 0;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            ResolveInfo target = next == null ? null : app.getPackageManager().resolveActivity(next, 0);
            if (next != null) {
                quiet = 0;
                if (next.getComponent() == null && (target == null || !app.getPackageName().equals(target.activityInfo.packageName))) {
                    System.out.println("-> outside the app: " + next.getAction() + " " + next.getDataString());
                    continue;
                }
                show(next.setClassName(app, target.activityInfo.name));
            }
            destroyFinished();
        }
        if (current != null) {
            System.out.println("settled on " + current.getClass().getSimpleName());
            print(current.getWindow().getDecorView());
        }
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    /** Starts an activity of the app; a new task that clears the old finishes every activity open so far. */
    private void show(Intent intent) throws Exception {
        // Only the clear-task flag is checked here, while Android honors it only together with
        // FLAG_ACTIVITY_NEW_TASK.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : live) {
                c.get().finish();
            }
            destroyFinished();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity shown before is not paused or stopped here, unlike Android, which does so
        // when another activity comes to the front.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        live.add(controller);
        started.add(intent);
        Activity activity = controller.get();
        current = activity;
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /** Destroys the activities that finished, as the phone does. */
    private void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = live.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                it.remove();
                current = current == c.get() ? null : current;
            }
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AkReaderView) {
            PageModel page = ((AkReaderView) view).getPageManage().getPage(1);
            System.out.println("  [reader] " + (page == null ? "" : page.getPageText()));
        } else if (view instanceof WebView) {
            System.out.println("  [page] " + ((WebView) view).getUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
