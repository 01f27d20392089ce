package com.oz.mobile.ui;

import android.support.v4.app.Fragment;

/** Channel tab 2 (while shown): the club's upcoming schedule. */
public class UpcomingFragmentHome extends Fragment {
}
