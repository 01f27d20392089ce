package com.oz.mobile.ui.list;

import android.widget.AbsListView;

import com.oz.api.OZAPI2;
import com.oz.api.data.Moment;
import com.oz.api.data.Moments;
import com.oz.mobile.event.OZStartMomentMomentsEvent;
import com.oz.mobile.event.OZUpdateMomentsListEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through moments: when the last rows come near, it loads the page after the current one on
 * a background thread and posts OZUpdateMomentsListEvent (an empty list once there is no next
 * page, after which it loads nothing more). When scrolling stops it posts OZStartMomentMomentsEvent
 * with the visible list positions (headers and footers included), if asked to.
 */
public class OZEndlessScrollListener implements AbsListView.OnScrollListener {

    /** Rows left below the visible ones when the next page is fetched. */
    private static final int THRESHOLD = 5;
    private volatile Moments moments;
    private volatile boolean loading;
    private final boolean postVisiblePositions;

    public OZEndlessScrollListener(Moments moments, boolean postVisiblePositions) {
        this.moments = moments;
        this.postVisiblePositions = postVisiblePositions;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && postVisiblePositions) {
            List<Integer> positions = new ArrayList<Integer>();
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                positions.add(i);
            }
            EventBus.getDefault().post(new OZStartMomentMomentsEvent(positions));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list without moment rows (landscape empties it) pages nothing.
        if (loading || moments == null || view.getAdapter().isEmpty() || firstVisibleItem + visibleItemCount < totalItemCount - THRESHOLD) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            public void run() {
                Moments page = moments.getNext() != null ? OZAPI2.getMomentsUsingUrl(moments.getNext()) : null;
                moments = page;
                EventBus.getDefault().post(new OZUpdateMomentsListEvent(page != null && page.getMoments() != null ? page.getMoments() : new ArrayList<Moment>()));
                loading = false;
            }
        }).start();
    }
}
