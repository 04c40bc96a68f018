package com.tormedex.net;

import android.content.Context;

import com.tormedex.AppConst;
import com.tormedex.utils.PrefsHelper;

/**
 * The book server's address: the setting available_ip_v1, no address is fixed in the code.
 */
public class ApiUrlUtils {

    private static final String KEY = "available_ip_v1";

    public static String getBaseUrl() {
        String address = PrefsHelper.getInstance(AppConst.appContext).getString(KEY);
        return address.isEmpty() || address.contains("://") ? address : "http://" + address;
    }

    public static void saveServerIp(Context context, String address) {
        PrefsHelper.getInstance(context).putString(KEY, address);
    }
}
