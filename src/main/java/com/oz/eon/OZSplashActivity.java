package com.oz.eon;

import android.app.Activity;

/** The launcher's splash screen. */
public class OZSplashActivity extends Activity {
}
