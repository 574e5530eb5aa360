/*
 * Application subclass that stores itself in a static field when created, so code without a
 * Context can reach the application.
 */
package com.belvotia.equalizerplus;

import android.app.Application;

public class MusicPlayerApplication extends Application {
    private static MusicPlayerApplication sInstance;

    public static MusicPlayerApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
