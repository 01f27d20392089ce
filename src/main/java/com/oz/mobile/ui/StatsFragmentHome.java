package com.oz.mobile.ui;

import android.support.v4.app.Fragment;

/** Channel tab: the club's stats (when it has a stats URL). */
public class StatsFragmentHome extends Fragment {
}
