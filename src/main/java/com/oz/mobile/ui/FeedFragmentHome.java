package com.oz.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oz.eon.jordan.R;

/** Channel tab 0: the feed. Its view holds the schedule web view (favorites_screen). */
public class FeedFragmentHome extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_feed_fragment, container, false);
    }
}
