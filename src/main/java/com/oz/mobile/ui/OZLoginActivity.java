package com.oz.mobile.ui;

import android.app.Activity;

/** The login screen. */
public class OZLoginActivity extends Activity {
}
