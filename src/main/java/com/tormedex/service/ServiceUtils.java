/*
 * Starts the push client and, once, seeds the shelf with the built-in books saved in preferences.
 */
package com.tormedex.service;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.AppConst;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.lib.utils.alog;
import com.tormedex.utils.BookDbUtils;
import com.tormedex.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import pushsdk.PushManager;

public class ServiceUtils {

    /**
     * Starts the push service.
     */
    public static void startService(int type) {
        PushManager.getInstance().initialize(AppConst.appContext, GetTuiIntentService.class);
    }

    /**
     * Puts the built-in books the start saved ([{"bookId", "name"}]) on the shelf, once.
     */
    public static void syncBooks(Context context, Runnable done) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        String data = prefs.getBookInitData();
        // Runs only while the init state is not "1" and the data looks like a JSON array;
        // otherwise the shelf is left alone.
        if (!"1".equals(prefs.getBookInitState()) && !TextUtils.isEmpty(data) && data.startsWith("[")) {
            try {
                JSONArray books = new JSONArray(data);
                for (int i = 0; i < books.length(); i++) {
                    JSONObject item = books.getJSONObject(i);
                    BookInfo book = new BookInfo();
                    book.bookid = item.getString("bookId");
                    book.bookname = item.getString("name");
                    // Each book gets the current time, which the shelf queries sort by.
                    book.time = String.valueOf(System.currentTimeMillis());
                    book.bookfrom = 1;
                    BookDbUtils.insertBook(context, book);
                }
                // Marked done only after every insert succeeded. A failure leaves the state unset
                // so the next call retries, and insertBook's replace-on-conflict keeps rows
                // already written from being doubled.
                prefs.setBookInitState("1");
                prefs.putBoolean("is.book.init", true);
            } catch (Exception e) {
                alog.error(e);
            }
        }
        // done runs in every case, including skipped or failed seeding.
        if (done != null) {
            done.run();
        }
    }
}
