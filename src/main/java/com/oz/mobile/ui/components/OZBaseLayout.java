package com.oz.mobile.ui.components;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oz.eon.jordan.R;

/**
 * The channel screen's root. init paints its toolbar (tutorial_toolbar) with the club's brand
 * colour and the burger icon; the touch-disabled flag is set while the cover panel is fully up or
 * a tab's floating menu is open.
 */
public class OZBaseLayout extends FrameLayout {

    private boolean touchDisabled;

    public OZBaseLayout(Context context) {
        super(context);
    }

    public OZBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int brandColor, int burgerRes) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tutorial_toolbar);
        toolbar.setNavigationIcon(burgerRes);
        toolbar.setBackgroundColor(brandColor);
    }

    public boolean isTouchDisabled() {
        return touchDisabled;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }
}
