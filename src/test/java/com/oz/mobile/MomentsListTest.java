/*
 * Tests the moments list under the player for v-final. It covers paging of twenty moments with a
 * loading-indicator footer, a reload after a moment-created event, live like and comment counts,
 * the pause toggle, and swapping the main video for a moment's video when the list scrolls past
 * the player. setUp opens the player through the service, then waits until the end time shows and
 * no AsyncTask is active, so each test starts with the first page loaded. The helpers advance
 * Robolectric's paused main looper by fixed amounts after scrolls and posts, so delayed work has
 * run before anything is asserted.
 */
package com.oz.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oz.eon.jordan.R;
import com.oz.mobile.event.*;
import com.oz.mobile.player.*;
import com.oz.mobile.ui.components.OZListView;
import com.oz.mobile.ui.list.adapters.OZMomentListAdapter;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentsListTest {
    OZPlayerActivity a;
    OZListView lv;
    OZMomentListAdapter ad;

    @Before
    public void setUp() throws Exception {
        OZTestData.prepare();
        // A phone starts in touch mode; Robolectric does not.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        a = OZTestData.openPlayer(OZTestData.video("v-final"), null, null);
        lv = (OZListView) a.findViewById(android.R.id.list);
        // Playback starts with a reload of the moments (OZStartPlaybackEvent2): wait until it is done.
        OZTestData.await(() -> "02:00".equals(((TextView) a.findViewById(R.id.endtime)).getText().toString())
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Runs whatever the finished load posted to the main thread, so the list shows the load's
        // result before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list wraps its adapter in a HeaderViewListAdapter because it has headers or footers.
        // ad.getCount() counts moments only, while lv.getCount() also counts the wrapper's extra
        // rows.
        ad = (OZMomentListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    View indicator() {
        // The list's last position is the footer row, and its first child is the loading
        // indicator. getView with a null convertView builds the row fresh, so this works even when
        // the footer is off screen.
        return ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
    }

    void scroll(int position) {
        lv.smoothScrollToPosition(position);
        // Two seconds of looper time let the animated smooth scroll finish and let any next-page
        // load it triggers get posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    void post(Object event) {
        EventBus.getDefault().post(event);
        // 100 ms of looper time lets the main-thread subscribers handle the event before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    String text(int id) {
        // Reads only the first visible row, so the caller must first bring the row of interest to
        // the top.
        return ((TextView) lv.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsTwentyAndLoadingIndicator() {
        // The first page holds 20 moments, and the indicator stays visible because more remain to
        // load.
        assertEquals(20, ad.getCount());
        assertEquals(View.VISIBLE, indicator().getVisibility());
    }

    @Test
    public void scrollToEndAddsRestAndHidesIndicatorAlsoAfterARefresh() throws Exception {
        scroll(lv.getCount() - 1);
        // Reaching the footer loads the next page: 25 in all, with the indicator gone once nothing
        // more remains.
        OZTestData.await(() -> ad.getCount() == 25 && indicator().getVisibility() == View.GONE);
        post(new OZMomentCreatedEvent()); // reloads the first page
        // The refresh drops the list back to a first page of 20. The second scroll checks that
        // paging works again from that fresh page.
        OZTestData.await(() -> ad.getCount() == 20);
        scroll(lv.getCount() - 1);
        OZTestData.await(() -> ad.getCount() == 25 && indicator().getVisibility() == View.GONE);
    }

    @Test
    public void countEventsUpdateRow() {
        // Puts list position 1 at the top so text() reads that row, which the m-01 events are
        // expected to update.
        lv.setSelection(1);
        post(new OZUpdateLikeCountEvent("m-01", true, 7));
        assertEquals("7 likes", text(R.id.moment_like_count));
        post(new OZUpdateCommentCountEvent("m-01", 4));
        assertEquals("4 comments", text(R.id.moment_comment_count));
    }

    @Test
    public void pauseHoldsAndPlayResumes() {
        OZPlayerLayout p = (OZPlayerLayout) a.findViewById(R.id.player);
        ImageView button = (ImageView) a.findViewById(R.id.togglepause);
        // The icon switches on the click itself, while isPaused is asserted only after five
        // seconds of looper time.
        button.performClick();
        assertEquals(R.drawable.icon_small_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(p.isPaused());
        // The second click must show the pause icon and resume at once, without any idling.
        button.performClick();
        assertEquals(R.drawable.icon_small_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(p.isPaused());
    }

    @Test
    public void scrollingPastPlayerSwapsVideoForMoment() throws Exception {
        OZPlayerLayout p = (OZPlayerLayout) a.findViewById(R.id.player);
        assertFalse(p.isPaused());
        // Scrolling to position 3 moves the player off screen. The top row's moment video must
        // then be playing while the main player is paused; scrolling back to 0 must stop the
        // moment and resume the player.
        scroll(3);
        VideoView v = (VideoView) lv.getChildAt(0).findViewById(R.id.moment_video);
        assertTrue(p.isPaused() && v.isPlaying());
        scroll(0);
        assertFalse(p.isPaused() || v.isPlaying());
    }
}
