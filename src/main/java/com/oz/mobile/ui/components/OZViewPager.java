package com.oz.mobile.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (setPagingDisabled), and whose pages can be kept
 * from getting clicks (enableClickEvents(false) takes every touch away from them).
 */
public class OZViewPager extends ViewPager {

    private boolean pagingDisabled;
    private boolean clickEventsEnabled = true;
    private int childId;

    public OZViewPager(Context context) {
        super(context);
    }

    public OZViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingDisabled(boolean pagingDisabled) {
        this.pagingDisabled = pagingDisabled;
    }

    public void enableClickEvents(boolean enabled) {
        clickEventsEnabled = enabled;
    }

    /** Records the id of the page's child view that handles touches. */
    public void setChildId(int childId) {
        this.childId = childId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!clickEventsEnabled) {
            return true;
        }
        return !pagingDisabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !pagingDisabled && super.onTouchEvent(event);
    }
}
