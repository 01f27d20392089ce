package com.oz.mobile.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * The player screen's list: the player layout is its header and moments are its rows. It reports
 * its scroll Y (ObservableListView) and has a footer with a loading indicator for the next page.
 * setOnScrollListener is ObservableListView's, which keeps its own scroll tracking and calls the
 * listener given too.
 */
public class OZListView extends ObservableListView {

    private FrameLayout loadingIndicatorFooter;
    private ProgressBar loadingIndicator;

    public OZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the footer, a centred ProgressBar; call it once. */
    public void addLoadingIndicatorFooter(Context context) {
        loadingIndicatorFooter = new FrameLayout(context);
        loadingIndicator = new ProgressBar(context);
        loadingIndicatorFooter.addView(loadingIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(loadingIndicatorFooter, null, false);
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(VISIBLE);
    }

    /** Without a fixed height the footer then takes no room. */
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(GONE);
    }

    /** Fixes the footer's height in px. */
    public void setLoadingIndicatorFooterHeight(int height) {
        loadingIndicatorFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
