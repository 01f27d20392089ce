package com.oz.mobile.ui;

import android.support.v4.app.Fragment;

/** Sidebar page 1: the user's notifications. */
public class OZSideBarNotificationsFragment extends Fragment {
}
