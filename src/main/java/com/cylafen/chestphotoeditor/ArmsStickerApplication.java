/*
 * Ties SessionManager to the application's life: it is initialized with the application before any
 * activity starts and destroyed in onTerminate.
 */
package com.cylafen.chestphotoeditor;

import android.app.Application;

import com.cylafen.chestphotoeditor.utilities.SessionManager;

public class ArmsStickerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SessionManager.initialize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SessionManager.destroy();
    }
}
