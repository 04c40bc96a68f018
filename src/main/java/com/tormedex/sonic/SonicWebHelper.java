package com.tormedex.sonic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tormedex.utils.AppUtils;

/**
 * Decides where a link in a tab's page goes: web addresses stay in the page, the app's own
 * schemes go to its start screen, which opens the book or page they name.
 */
public class SonicWebHelper {

    public static boolean handleUrlLoading(Activity activity, boolean isMainTab, WebView view, String url, String from, String extra) {
        String scheme = Uri.parse(url).getScheme();
        // Returning false lets the WebView load it: an address with no scheme, or one not listed
        // such as http, stays in the page.
        if (scheme == null || !AppUtils.getSupportedSchemes(activity).contains(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Keeps the intent inside this app.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("from", from);
        activity.startActivity(intent);
        return true;
    }
}
