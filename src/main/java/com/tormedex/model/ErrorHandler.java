/*
 * Shows a short toast from any thread: runOnUiThread runs it at once on the UI thread and
 * otherwise posts it there.
 */
package com.tormedex.model;

import android.app.Activity;
import android.widget.Toast;

/**
 * Tells the user a request failed.
 */
public class ErrorHandler {

    public static void onRequestFailed(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
