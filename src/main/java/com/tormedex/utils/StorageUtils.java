package com.tormedex.utils;

import android.content.Context;

import com.tormedex.AppConst;

import java.io.File;

/**
 * The app's storage root: its external files folder when there is one, else its own files
 * folder.
 */
public class StorageUtils {

    public static String getRootPath() {
        // AppConst.appContext must be set before the first call.
        Context context = AppConst.appContext;
        // Null when shared storage is unavailable; the internal files folder is then used.
        File root = context.getExternalFilesDir(null);
        return (root != null ? root : context.getFilesDir()).getPath();
    }

    public static boolean isReadable() {
        // Only the root itself is checked, not its subfolders.
        return new File(getRootPath()).canRead();
    }

    public static boolean isWritable() {
        return new File(getRootPath()).canWrite();
    }
}
