package com.oz.mobile.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the last two offsets of a page drag, so that a subclass can tell in onPageSelected a drag
 * to the right (offsets growing) from a drag to the left (offsets shrinking).
 */
public class OZViewPagerListener implements ViewPager.OnPageChangeListener {

    float draggedOffset;
    float oldPositionOffset;
    int draggedPosition;
    int oldPositionOffsetPixels;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        oldPositionOffset = draggedOffset;
        oldPositionOffsetPixels = draggedPosition;
        draggedOffset = positionOffset;
        draggedPosition = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
