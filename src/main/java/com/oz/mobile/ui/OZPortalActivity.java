package com.oz.mobile.ui;

import android.app.Activity;

/** The portal (all clubs) screen; started with the extra "FRAGMENT_TO_OPEN". */
public class OZPortalActivity extends Activity {
}
