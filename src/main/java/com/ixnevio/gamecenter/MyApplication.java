/*
 * Initializes the imported game SDK when the process starts, passing GameCenterActivity's fully
 * qualified class name.
 */
package com.ixnevio.gamecenter;

import android.app.Application;

import com.nutaku.game.sdk.NutakuSdk;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NutakuSdk.initialize(this, "com.ixnevio.gamecenter.GameCenterActivity");
    }
}
