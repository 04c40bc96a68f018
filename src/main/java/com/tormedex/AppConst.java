package com.tormedex;

import android.content.Context;

/**
 * Application-wide values.
 */
public class AppConst {

    /**
     * Set in ReaderApplication.onCreate; null before the application object is created.
     */
    public static Context appContext;
    /** The openbook:// address the app was last opened with. */
    public static String openBookUri;
    /** When this use of the app began. */
    public static long sessionStart;

    public static void initSession() {
        sessionStart = System.currentTimeMillis();
    }
}
