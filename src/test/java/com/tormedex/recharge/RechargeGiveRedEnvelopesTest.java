/*
 * Exercises the recharge reward dialog and the image downloader it shares with. The dialog is
 * filled from a JSON string. Its give button flips it to a second panel, the share button starts a
 * chooser, possibly from a worker thread, and the close icon dismisses it and notifies the
 * listener given at construction. Text that is not JSON leaves the dialog unshown. The downloader
 * resolves android.resource addresses that carry a numeric id, and reports either a decoded bitmap
 * or a failure through its callback.
 */
package com.tormedex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ishugui.R;
import com.tormedex.recharge.ui.RechargeGiveRedEnvelopes;
import com.tormedex.utils.ImageDownloader;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeGiveRedEnvelopesTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own freshly set-up
     * host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Runs the main looper until the condition holds, as the phone would while a worker answers. */
    static void until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsFlipsSharesAndCloses() {
        final boolean[] dismissed = {false};
        RechargeGiveRedEnvelopes dialog = new RechargeGiveRedEnvelopes(activity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismissed[0] = true;
            }
        });
        // cashAccount "5" must appear with its currency suffix as "5 元". marketTips is shown
        // unchanged.
        dialog.show("{\"marketTips\":\"充值送红包\",\"cashAccount\":\"5\",\"accounTips\":\"已到账\",\"shareUrl\":\"http://s/x\","
                + "\"shareTitle\":\"红包\",\"shareDes\":\"领红包\",\"shareTips\":\"分享给好友\"}");
        assertTrue(dialog.isShowing());
        assertEquals("充值送红包", ((TextView) dialog.findViewById(R.id.textview_market_tips)).getText().toString());
        assertEquals("5 元", ((TextView) dialog.findViewById(R.id.textview_cash_account)).getText().toString());

        // The give button starts the flip, and 3 s of looper time lets it finish, leaving the give
        // panel gone and the show panel visible.
        dialog.findViewById(R.id.button_give_envelopes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, dialog.findViewById(R.id.include_dz_recharge_give_red_envelopes).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.include_dz_recharge_show_red_envelopes).getVisibility());

        dialog.findViewById(R.id.button_share).performClick();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null one instead of asking again on later polls.
        final AtomicReference<Intent> chooser = new AtomicReference<>();
        until(() -> chooser.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.get().getAction());
        // The chooser wraps the send intent. Its subject must come from shareTitle, and its text
        // must be shareDes, a newline, then shareUrl.
        Intent send = chooser.get().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("红包", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("领红包\nhttp://s/x", send.getStringExtra(Intent.EXTRA_TEXT));

        dialog.findViewById(R.id.imageview_show_redenvelopes_close).performClick();
        // Running the looper lets the dismissal complete, so both isShowing and the listener
        // reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }

    @Test
    public void textThatIsNotJsonLeavesItDismissed() {
        // A null dismiss listener is allowed here. show() with text that is not JSON must leave
        // the dialog unshown instead of throwing.
        RechargeGiveRedEnvelopes dialog = new RechargeGiveRedEnvelopes(activity, null);
        dialog.show("not json");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloaderDecodesResourceByNumericId() {
        // The string "failed" marks the failure callback, so a success of either kind (bitmap or
        // file) can be told apart from a failure.
        final AtomicReference<Object> result = new AtomicReference<>();
        ImageDownloader.ImageDownloadCallback callback = new ImageDownloader.ImageDownloadCallback() {
            public void downloadSuccess(Bitmap bitmap) {
                result.set(bitmap);
            }

            public void downloadSuccess(File file) {
                result.set(file);
            }

            public void downloadFailed() {
                result.set("failed");
            }
        };
        // The drawable is addressed by its numeric resource id, and the decoded bitmap must be 144
        // px wide. Id 12 is expected to end in downloadFailed.
        ImageDownloader.getInstance().download(activity, "android.resource://com.ishugui/drawable/" + R.drawable.share_red_envelope, callback, false);
        until(() -> result.get() != null);
        assertEquals(144, ((Bitmap) result.get()).getWidth());

        result.set(null);
        ImageDownloader.getInstance().download(activity, "android.resource://com.ishugui/drawable/12", callback, false);
        until(() -> result.get() != null);
        assertEquals("failed", result.get());
    }
}
