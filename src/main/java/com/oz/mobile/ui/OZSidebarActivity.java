package com.oz.mobile.ui;

import android.app.Activity;

/** The profile or settings page; started with the extra "FRAGMENT_TO_OPEN" ("PROFILE" or "SETTINGS"). */
public class OZSidebarActivity extends Activity {
}
