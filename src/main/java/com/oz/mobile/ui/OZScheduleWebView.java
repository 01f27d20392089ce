package com.oz.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The feed's schedule/favourites web view. It is told when a page drag reveals it. */
public class OZScheduleWebView extends WebView {

    private int direction;

    public OZScheduleWebView(Context context) {
        super(context);
    }

    public OZScheduleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the drag hint: direction 1 when dragged to the right, -1 to the left. */
    public void orientationChanged(int orientation, int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
