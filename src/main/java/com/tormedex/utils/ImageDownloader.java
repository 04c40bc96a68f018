package com.tormedex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import com.tormedex.lib.utils.alog;

/**
 * Loads an image off the main thread and answers on it: an app resource named by its numeric id
 * (android.resource://package/drawable/id), a file, or an http address. With toFile the answer
 * is the file (an http image is saved to the cache folder first), else the decoded bitmap.
 */
public class ImageDownloader {

    public interface ImageDownloadCallback {
        void downloadSuccess(Bitmap bitmap);

        void downloadSuccess(File file);

        void downloadFailed();
    }

    private static final ImageDownloader INSTANCE = new ImageDownloader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final Activity activity, final String uri, final ImageDownloadCallback callback, final boolean toFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                File file = null;
                try {
                    Uri parsed = Uri.parse(uri);
                    String scheme = parsed.getScheme();
                    if ("android.resource".equals(scheme)) {
                        int id = Integer.parseInt(parsed.getLastPathSegment());
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
                    } else if ("http".equals(scheme) || "https".equals(scheme)) {
                        file = new File(activity.getCacheDir(), Integer.toHexString(uri.hashCode()));
                        try (InputStream in = new URL(uri).openStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } else {
                        file = new File(parsed.getPath());
                    }
                    if (bitmap == null && !toFile && file != null) {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                } catch (Exception e) {
                    alog.error(e);
                }
                answer(callback, toFile ? (file != null && file.isFile() ? file : null) : bitmap);
            }
        }).start();
    }

    private void answer(final ImageDownloadCallback callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof Bitmap) {
                    callback.downloadSuccess((Bitmap) result);
                } else if (result instanceof File) {
                    callback.downloadSuccess((File) result);
                } else {
                    callback.downloadFailed();
                }
            }
        });
    }
}
