/*
 * Tab strip for a ViewPager. setViewPager inflates one tab per adapter page, fills its text view
 * with the page title and registers InternalViewPagerListener on the pager. That listener passes
 * each pager callback first to the strip, which updates the selected flags and the indicator
 * position, and then to the optional outside listener. TabStrip stores the current position and
 * fractional offset and paints a bar along its bottom edge, placed between the current and the
 * next tab. setCustomTabView and setDistributeEvenly must come before setViewPager, because
 * inflation and sizing read their stored values.
 */
package com.oz.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The channel's tab strip: one tab per page of a ViewPager, titled from the adapter's page titles,
 * with an indicator under the selected tab that follows the drag. A tab click selects its page
 * unless click events are disabled.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private final InternalViewPagerListener pagerListener = new InternalViewPagerListener();

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private boolean clickEventsEnabled = true;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fill viewport set, the strip stretches to at least the scroll view's width, so
        // evenly distributed tabs can share the whole width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The layout of one tab, and the id of its title TextView. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Indicator colours, one per tab position (repeated when there are fewer). */
    public void setSelectedIndicatorColors(int... colors) {
        // The array is kept by reference and read as colors[position % length] in onDraw; for
        // example, with {red, blue}, tab 2 is drawn red.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /** Hears the pager's page changes after the tab strip does. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void enableClickEvents(boolean enabled) {
        clickEventsEnabled = enabled;
    }

    /** Builds the tabs from the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing the listener before adding it keeps a repeated setViewPager on the same pager
        // from registering it twice.
        viewPager.removeOnPageChangeListener(pagerListener);
        viewPager.addOnPageChangeListener(pagerListener);

        // The tabs are rebuilt from scratch, so calling setViewPager again after the adapter's
        // count changes refreshes the strip.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The tab is inflated with the strip as parent but not attached, which gives it
            // LinearLayout params; the cast below depends on that.
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 gives each tab an equal share, so three tabs on a 900
                // px strip get 300 px each.
                lp.width = 0;
                lp.weight = 1;
            }
            tabView.setOnClickListener(new TabClickListener(i));
            tabStrip.addView(tabView);
        }
        // Before any scroll callback arrives, the indicator starts under the current page with no
        // offset.
        selectTab(viewPager.getCurrentItem());
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private class TabClickListener implements OnClickListener {

        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When click events are disabled a tap does nothing, but swiping the pager still
            // changes pages.
            if (clickEventsEnabled) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Here position is the left page of the drag and offset is its fraction toward the
            // next page, so the indicator follows the finger.
            tabStrip.onPageScrolled(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // While a drag settles, onPageScrolled moves the indicator; otherwise it jumps here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageScrolled(position, 0);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The row of tabs; draws the indicator under the selected tab, moved by the drag offset. */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int thickness;
        int[] colors = { Color.WHITE };
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // This is 3 dp converted to pixels and truncated; at density 2.0 it is 6 px.
            thickness = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn before tabs exist or when position is past the last tab.
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Both edges are interpolated: with tab 0 at 0–200 and tab 1 at 200–350, an offset of
            // 0.5 gives left 100 and right 275.
            if (offset > 0 && next != null) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // During a drag the colour follows the left page, not the tab the indicator is moving
            // toward.
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
