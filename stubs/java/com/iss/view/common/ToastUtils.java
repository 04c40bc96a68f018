/*
 * Stand-in for the outside UI library's toast helper, which is not served here: shows a short
 * toast of a string resource in the application's context.
 */
package com.iss.view.common;

import android.widget.Toast;

import com.tormedex.AppConst;

public class ToastUtils {

    public static void showToast(int resId) {
        Toast.makeText(AppConst.appContext, resId, Toast.LENGTH_SHORT).show();
    }
}
