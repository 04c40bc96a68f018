/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. Typed getters fall
 * back to fixed defaults ("" for strings, false, 0), and named accessors bind specific keys.
 * Writes go through apply(), so a later read in the same process sees the new value while the disk
 * write happens afterwards.
 */
package com.tormedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings, in one SharedPreferences file; each value is read under the key it is
 * saved under.
 */
public class PrefsHelper {

    /**
     * Shared instance; it is replaced whenever getInstance gets a context whose application
     * context differs from the stored one.
     */
    private static PrefsHelper instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        this.context = context;
        // Only an application context is ever passed in, so the helper does not hold an Activity.
        prefs = context.getSharedPreferences("dz_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        // Comparing against the application context lets calls from different activities of one
        // app reuse the same instance. synchronized keeps two threads from building two instances.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PrefsHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Unlike the other getters, the caller supplies the default.
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getUserId() {
        return getString("dz.sp.user.id");
    }

    public void setUserId(String userId) {
        putString("dz.sp.user.id", userId);
    }

    public void setUserAvatar(String url) {
        putString("dz.sp.user.avatar", url);
    }

    public int getPayWay() {
        return getInt("dz.sp.pay.way");
    }

    public void setPayWay(int payWay) {
        putInt("dz.sp.pay.way", payWay);
    }

    public String getChannel() {
        // Defaults to "sys" rather than "". ChannelUtils.initChannel reads "sys" as "no channel
        // set" before restoring the saved channel.
        return prefs.getString("dz.sp.channel", "sys");
    }

    public void setChannel(String channel) {
        putString("dz.sp.channel", channel);
    }

    public void setChannelFee(String fee) {
        putString("dz.sp.channel.fee", fee);
    }

    /**
     * Two separate apply() edits, so the two values are not written as one transaction.
     */
    public void setRemainSum(String remainSum, String priceUnit) {
        putString("dz.sp.remain.sum", remainSum);
        putString("dz.sp.price.unit", priceUnit);
    }

    public void setLevelNo(String levelNo) {
        putString("dz.sp.level.no", levelNo);
    }

    public void setLevelName(String levelName) {
        putString("dz.sp.level.name", levelName);
    }

    public void setOpenSign(String openSign) {
        putString("dz.sp.open.sign", openSign);
    }

    public String getActivityLastModify() {
        return getString("dz.sp.activity.last.modify");
    }

    public void setActivityLastModify(String mark) {
        putString("dz.sp.activity.last.modify", mark);
    }

    /**
     * The built-in books the start request brought (a JSON array, or "-1" for none).
     */
    public void setBookInitData(String data) {
        putString("dz.sp.book.init.data", data);
    }

    public String getBookInitData() {
        return getString("dz.sp.book.init.data");
    }

    /**
     * "1" once the built-in books are on the shelf, else "0".
     */
    public String getBookInitState() {
        // Reads directly with "0" as the default instead of getString's empty string.
        return prefs.getString("dz.sp.book.init.state", "0");
    }

    public void setBookInitState(String state) {
        putString("dz.sp.book.init.state", state);
    }

    public void setFirstLaunch(boolean first) {
        putBoolean("dz.sp.first.launch", first);
    }

    public void setFollowSystemLanguage(boolean follow) {
        putBoolean("dz.sp.follow.system.language", follow);
    }

    public boolean isDzSwitchOpen() {
        return getBoolean("dz.sp.switch.open");
    }

    public boolean isHistorySynced() {
        return getBoolean("dz.sp.history.synced");
    }

    /**
     * Marks a red dot as unread.
     */
    public void markUnread(String key) {
        // The key is used as given, so it shares the file with every dz.sp.* setting.
        putBoolean(key, true);
    }

    /**
     * Marks the key as done today.
     */
    public void markToday(String key) {
        // Stores the current day as eight digits (year, month, day) in the default time zone.
        // Locale.US keeps the digits ASCII. A call on a later day overwrites the value.
        putString(key, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
