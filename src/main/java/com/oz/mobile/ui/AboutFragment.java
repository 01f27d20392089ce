package com.oz.mobile.ui;

import android.support.v4.app.Fragment;

/** Channel tab: about the club (when it has no stats URL). */
public class AboutFragment extends Fragment {
}
