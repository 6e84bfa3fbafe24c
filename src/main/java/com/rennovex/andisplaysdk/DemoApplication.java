/*
 * Starts Debug logging to the Android log when the app process is created, and keeps the
 * Application in a static field for getInstance.
 */
package com.rennovex.andisplaysdk;

import android.app.Application;

import io.noties.debug.AndroidLogDebugOutput;
import io.noties.debug.Debug;

public class DemoApplication extends Application {
    private static DemoApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        Debug.init(new AndroidLogDebugOutput(true));
        sInstance = this;
    }

    public static DemoApplication getInstance(){
        return sInstance;
    }
}
