package com.tormedex;

import android.content.Context;

/**
 * Application-wide values.
 */
public class AppConst {

    public static Context appContext;
}
