package com.oz.mobile.ui;

import android.support.v4.app.Fragment;

/** Channel tab 1: browse the club's videos. */
public class BrowseFragmentHome extends Fragment {
}
