/*
 * Reads the action as a JSON object. When its url field is non-empty, returns a VIEW intent for
 * that url carrying the title; otherwise returns null.
 */
package router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Turns an ad's action into the intent that opens its target: its web address is viewed.
 */
public class IntentRouter {

    private static final IntentRouter INSTANCE = new IntentRouter();

    public static IntentRouter getInstance() {
        return INSTANCE;
    }

    public Intent buildIntent(Activity activity, int from, String action, String title, String source) {
        try {
            String url = new JSONObject(action).optString("url");
            if (!TextUtils.isEmpty(url)) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title);
            }
        } catch (Exception e) {
            // Text that is not a JSON object lands here and also yields null.
            com.tormedex.lib.utils.alog.error(e);
        }
        return null;
    }
}
