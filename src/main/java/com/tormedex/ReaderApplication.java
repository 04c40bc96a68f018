/*
 * Stores the application as AppConst.appContext when the process starts, before any activity is
 * created.
 */
package com.tormedex;

import android.app.Application;

public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConst.appContext = this;
    }
}
