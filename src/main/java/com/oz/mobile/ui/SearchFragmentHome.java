package com.oz.mobile.ui;

import android.support.v4.app.Fragment;

/** Channel tab 3: search. */
public class SearchFragmentHome extends Fragment {
}
