package com.oz.mobile;

import android.app.Application;
import android.preference.PreferenceManager;

import com.oz.mobile.util.OZPusherManager;

/** The application object: it gives the realtime connection its context. */
public class OZApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OZPusherManager.INSTANCE.init(this);
    }

    /** Whether cover moments play by themselves: the "auto_play" setting, on by default. */
    public boolean isAutoPlayEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_play", true);
    }
}
