package com.tormedex.pay.mapping;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import com.tormedex.lib.utils.alog;

import paysdk.PaySdk;

/**
 * The app's side of the pay/ad SDK: its preferences, the pay config the server sends, and the
 * operations handed to the SDK (2: splash ad shown, 3: report an ad's sub_log_url, 4: batch
 * order, 5: batch order cancelled).
 */
public class UtilDzpay {

    public static final int OPERATION_LOT_ORDER = 4;
    public static final int OPERATION_ORDER_CANCEL = 5;

    private static final String PREFS = "dzpay";
    private static final UtilDzpay INSTANCE = new UtilDzpay();

    private JSONObject conf = new JSONObject();

    public static UtilDzpay getDefault() {
        return INSTANCE;
    }

    public void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getPrefString(Context context, String key) {
        // A missing key gives an empty string, never null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public void confMarkSetInfo(String json) {
        // Invalid JSON is logged and the previous config is kept.
        try {
            conf = new JSONObject(json);
        } catch (JSONException e) {
            alog.error(e);
        }
    }

    public long confGetLong(Context context, String section, String key, long defaultValue) {
        // Reads conf[section][key]. A missing section, a missing key or a value that isn't a
        // number gives defaultValue; context is not used.
        JSONObject values = conf.optJSONObject(section);
        return values == null ? defaultValue : values.optLong(key, defaultValue);
    }

    /**
     * Tells whether a pay config of at least this many entries is held; with none, the SDK's
     * defaults stay in use until the next start brings one.
     */
    public boolean confCheckElseDown(Context context, int minEntries) {
        // Counts top-level entries only; e.g. with minEntries 3, a config of two sections gives
        // false. Before any config arrives, conf is empty.
        boolean held = conf.length() >= minEntries;
        alog.info("pay config entries: " + conf.length() + (held ? "" : ", SDK defaults in use"));
        return held;
    }

    public void setRequestPubParams(Context context, Map<String, String> params) {
        // The map is stored by reference, not copied.
        PaySdk.getInstance().publicParams = params;
    }

    public void operation(Context context, int action, Map<String, Object> params, PaySdk.Listener listener) {
        PaySdk.getInstance().operation(context, action, params, listener);
    }
}
