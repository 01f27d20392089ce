package com.oz.mobile.ui.components;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oz.eon.jordan.R;

/**
 * The channel screen's root. init gives its toolbar (tutorial_toolbar, transparent over the top of
 * the tab strip, which has the brand colour) the burger icon and makes it the activity's action
 * bar; the touch-disabled flag is set while the cover panel is fully up or a tab's floating menu
 * is open.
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
        toolbar.setTitle("");
        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
    }

    public boolean isTouchDisabled() {
        return touchDisabled;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }
}
