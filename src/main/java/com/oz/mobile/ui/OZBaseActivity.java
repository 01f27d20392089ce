package com.oz.mobile.ui;

import android.support.v7.app.AppCompatActivity;

/** The app's common activity base: the status strings the API calls answer on failure, and the debug switch. */
public class OZBaseActivity extends AppCompatActivity {

    /** Answered by an API call that could not reach the server. */
    public static final String NETWORK_ERROR = "NETWORK_ERROR";

    /** Answered by an API call that the server refused or failed. */
    public static final String SERVER_ERROR = "SERVER_ERROR";

    /** Debug switch: when true, anonymous users get the sidebar pages too. */
    public static final boolean DEVELOPMENT_MODE = false;
}
