package com.oz.mobile.ui;

import android.app.Activity;

/** Subscribing to a club; started with the Parcelable extra "CHANNEL". */
public class OZSubscriptionActivity extends Activity {
}
