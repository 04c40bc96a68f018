/*
 * Each download call starts its own thread to decode the image. The result is handed back through
 * one shared main-looper Handler, so the callback runs on the main thread whether decoding worked
 * or not.
 */
package com.tormedex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import com.tormedex.lib.utils.alog;

/**
 * Loads an app resource image named by its numeric id (android.resource://package/drawable/id)
 * off the main thread and answers on it with the decoded bitmap.
 */
public class ImageDownloader {

    public interface ImageDownloadCallback {
        void downloadSuccess(Bitmap bitmap);

        void downloadSuccess(File file);

        void downloadFailed();
    }

    private static final ImageDownloader INSTANCE = new ImageDownloader();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final Activity activity, final String uri, final ImageDownloadCallback callback, final boolean toFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The last path segment must parse as an int. A missing segment or non-numeric
                    // text throws, is logged and leaves bitmap null. decodeResource also yields
                    // null when nothing decodes, which likewise ends in downloadFailed.
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), Integer.parseInt(Uri.parse(uri).getLastPathSegment()));
                } catch (Exception e) {
                    alog.error(e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.downloadSuccess(result);
                        } else {
                            callback.downloadFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
