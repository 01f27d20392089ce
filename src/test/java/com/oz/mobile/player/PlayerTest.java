/*
 * Tests the player screen against the stub API and its HLS playlists. It covers on-demand and live
 * playback, choice of profile by network type, seeking back on a live stream, orientation,
 * subtitles, blocked and missing streams, realtime events reaching a paused player, moment
 * creation and the HLS parser itself. open() runs prepare() again and opens the player through the
 * playback service, then takes the OZPlayerFragmentExo from the player container. ready() waits
 * until the fragment's player reports state 4; liveReady() also waits for the live URL ending in
 * offset=1. A test may call open() more than once, and each call replaces a and f.
 */
package com.oz.mobile.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSPlaylist;
import com.oz.hlsparser.OZHLSProfiles;
import com.oz.mobile.OZTestData;
import com.oz.mobile.event.OZConcurrentStreamsEvent;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZStartPlaybackEvent2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private String hls;
    private OZPlayerActivity a;
    private OZPlayerFragmentExo f;

    @Before
    public void setUp() throws Exception {
        OZTestData.prepare();
        // A phone starts in touch mode; Robolectric does not (the list would select a moment row).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Base URL of the stub API's HLS playlists; expected stream URLs are built from it.
        hls = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "hls/";
    }

    /** Opens the player for the video or slot through the service, on a fresh bus that drops an earlier player. */
    private void open(String video, String slot) throws Exception {
        // The fresh bus from prepare() cuts off a player opened earlier in the same test, so only
        // the new one receives events.
        OZTestData.prepare();
        a = OZTestData.openPlayer(video == null ? null : OZTestData.video(video), slot == null ? null : OZTestData.slot(slot), null);
        f = (OZPlayerFragmentExo) a.getSupportFragmentManager().findFragmentById(R.id.player_fragment_container);
    }

    private void ready() throws Exception {
        OZTestData.await(() -> f.player != null && f.player.getPlaybackState() == 4);
    }

    /** Waits for a live stream, which reloads itself one segment off the live edge. */
    private void liveReady() throws Exception {
        // String.valueOf turns a still-null streamURL into "null", so the check stays false
        // instead of throwing.
        OZTestData.await(() -> String.valueOf(f.streamURL).endsWith("&offset=1") && f.player != null && f.player.getPlaybackState() == 4);
    }

    /** Waits while the clock runs on, for delayed work (Picasso batches its results). */
    private void awaitTicking(Callable<Boolean> c) throws Exception {
        OZTestData.await(() -> {
            // Adds 100 ms of looper time on each poll, on top of the due work await runs, so
            // delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.call();
        });
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares the resource the current drawable was created from, which Robolectric's shadow
        // records, rather than comparing images.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onDemandPlaysFromSavedPositionAndShowsEndTime() throws Exception {
        open("v-training", null);
        ready();
        // Two seconds more of playback move the begin time to 00:32 and the seek bar to 266.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:32", text(R.id.begintime));
        assertEquals("02:00", text(R.id.endtime));
        assertEquals(266, ((SeekBar) v(R.id.seekbar)).getProgress());
    }

    @Test
    public void wifiChoosesThe2500ProfileOtherNetworksThe1000One() throws Exception {
        open("v-final", null);
        OZTestData.await(() -> f.profileStream != null);
        // Robolectric's default active network is not Wi-Fi, so the 1000 profile is chosen. After
        // the type becomes Wi-Fi, reopening picks the 2500 profile.
        assertEquals(hls + "vod/vod_1000.m3u8?token=x", f.profileStream);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        open("v-final", null);
        OZTestData.await(() -> f.profileStream != null);
        assertEquals(hls + "vod/vod_2500.m3u8?token=x", f.profileStream);
    }

    @Test
    public void liveSlotShowsLiveAndSeekingBackReloadsWithOffset() throws Exception {
        open(null, "slot-live");
        liveReady();
        assertEquals("LIVE", text(R.id.begintime));
        SeekBar bar = (SeekBar) v(R.id.seekbar);
        // Replays a user drag through the fragment's seek bar callbacks: start tracking, move to
        // 500 from the user, stop tracking.
        f.onStartTrackingTouch(bar);
        bar.setProgress(500);
        f.onProgressChanged(bar, 500, true);
        f.onStopTrackingTouch(bar);
        // The wait below needs a different player instance that is ready, not the one seeking
        // replaced.
        Object before = f.player;
        // 6 segments: progress 500 starts at segment 2, 4 back from the edge.
        OZTestData.await(() -> f.player != before && f.player != null && f.player.getPlaybackState() == 4);
        // The reloaded stream must carry offset=4 in its URL.
        assertEquals(hls + "live/live_1000.m3u8?token=x&offset=4", f.streamURL);
    }

    @Test
    public void sensorReadingAfterThePlayerClosedChangesNothing() throws Exception {
        open("v-final", null);
        ready();
        // The requested orientation before closing must survive the sensor readings that follow.
        int orientation = a.getRequestedOrientation();
        OZTestData.close(a);
        SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // Tilted, then upright: with the player open, the second reading hands the orientation back to the sensor.
        for (float y : new float[] {0, 9.8f}) {
            // Each reading goes to every registered accelerometer listener, including any the
            // closed player still has.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {0, y, 0}).build());
        }
        // Runs any work the listeners posted before the orientation is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orientation, a.getRequestedOrientation());
    }

    /** Collects what the bus's subscribers threw. */
    public static class Failures {
        /**
         * Filled by greenrobot EventBus, which posts a SubscriberExceptionEvent when a subscriber
         * throws, delivered here through the onEvent method name.
         */
        public final List<Throwable> thrown = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent e) {
            thrown.add(e.throwable);
        }
    }

    @Test
    public void realtimeEventsReachingAPausedPlayerWithoutASlotFailNothing() throws Exception {
        open("v-training", null);
        ready();
        // Paused, not destroyed, so the player is still registered for events.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(new OZConcurrentStreamsEvent("T7"));
        // A live-end event for a slot reaches a player showing a plain video; it must throw
        // nothing and must not finish the player.
        EventBus.getDefault().post(new OZLiveEventEndedEvent(OZTestData.slot("slot-live")));
        // Comparing toString to "[]" puts any thrown exceptions into the failure message.
        assertEquals("[]", failures.thrown.toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aStartForAVideoThatCannotPlayKeepsTheOldStreamFromResuming() throws Exception {
        open("v-training", null);
        ready();
        // As the service hands an open player the next video, here one the user may not play.
        OZStartPlaybackEvent2 next = new OZStartPlaybackEvent2("", "");
        next.setVideo(OZTestData.video("v-noperm"));
        EventBus.getDefault().post(next);
        // A pause and resume after the refused start must leave the loading indicator hidden.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, v(R.id.info_loading_indicator).getVisibility());
    }

    @Test
    public void seekTrackShowsAndTitleStandsClearOfTheBarShade() throws Exception {
        open("v-final", null);
        int[] title = new int[2], shade = new int[2];
        // getLocationOnScreen fills x and y; the title's bottom (y + height) must not reach below
        // the shade's top.
        v(R.id.video_detail_overlay).getLocationOnScreen(title);
        v(R.id.bar_overlay).getLocationOnScreen(shade);
        assertTrue(v(R.id.video_detail_overlay).isShown() && title[1] + v(R.id.video_detail_overlay).getHeight() <= shade[1]);
        // A luminance above 0.5 means the unplayed part of the track is light, so it shows against
        // the shade.
        assertTrue(Color.luminance(((SeekBar) v(R.id.seekbar)).getProgressBackgroundTintList().getDefaultColor()) > 0.5);
    }

    @Test
    public void blockedVideoShowsPosterAndReason() throws Exception {
        // Parallel arrays pair each blocked video with the reason text it must show.
        String[] ids = {"v-geo", "v-expired", "v-noperm"};
        int[] reasons = {R.string.playback_disabled_reason_geo_blocked, R.string.playback_disabled_reason_expired,
                R.string.playback_disabled_reason_no_permission};
        for (int i = 0; i < 3; i++) {
            open(ids[i], null);
            assertEquals(a.getString(reasons[i]), text(R.id.playback_disabled_reason));
            assertEquals(View.VISIBLE, v(R.id.playback_disabled_reason).getVisibility());
            // The poster arrives later, so the check runs the clock on until the preview has a
            // drawable.
            awaitTicking(() -> ((ImageView) v(R.id.video_preview)).getDrawable() != null);
        }
    }

    @Test
    public void missingStreamShowsPlaybackErrorOverlay() throws Exception {
        open("v-missing", null);
        // The overlay comes 100 ms after the stream-not-found event.
        awaitTicking(() -> v(R.id.error).getVisibility() == View.VISIBLE);
        // Both the overlay's message and its text must match the playback error string.
        assertEquals(View.VISIBLE, v(R.id.error_message_text).getVisibility());
        assertEquals(a.getString(R.string.playback_error_text), text(R.id.error_message_text));
    }

    @Test
    public void rotatingSwitchesLayoutAndButtonForcesOtherOrientation() throws Exception {
        open("v-final", null);
        // From portrait, the button requests landscape. The configuration change is delivered by
        // hand because Robolectric does not rotate on request.
        v(R.id.orientationIcon).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(c);
        assertEquals("Landscape", f.playerView.getOrientation());
        // Landscape hides the player toolbar, and the next tap requests portrait.
        assertEquals(View.GONE, v(R.id.player_toolbar).getVisibility());
        v(R.id.orientationIcon).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void subtitleButtonTurnsSubtitlesOnAndOff() throws Exception {
        open("v-final", null);
        ready();
        // The subtitle button may appear only after the player is ready, so the test waits for it.
        OZTestData.await(() -> v(R.id.subtitle_icon).getVisibility() == View.VISIBLE);
        v(R.id.subtitle_icon).performClick();
        assertEquals(R.drawable.subtitles_on, icon(R.id.subtitle_icon));
        // Turning subtitles on selects track 0 for index 2; turning them off sets -1.
        assertEquals(0, f.player.getSelectedTrack(2));
        v(R.id.subtitle_icon).performClick();
        assertEquals(R.drawable.subtitles_off, icon(R.id.subtitle_icon));
        assertEquals(-1, f.player.getSelectedTrack(2));
    }

    @Test
    public void createMomentOpensEditorWithVideoStreamAndOffset() throws Exception {
        open("v-training", null);
        ready();
        // For on-demand playback the editor gets the master playlist and no TIME. For live
        // playback it gets the current offset stream URL and a TIME extra.
        Intent i = createMoment();
        assertEquals("v-training", ((Video) i.getParcelableExtra("VIDEO")).getId());
        assertEquals(hls + "vod/master.m3u8?token=x", i.getStringExtra("STREAM_URL"));
        assertFalse(i.hasExtra("TIME"));
        open(null, "slot-live");
        liveReady();
        String url = f.streamURL;
        i = createMoment();
        assertEquals(url, i.getStringExtra("STREAM_URL"));
        assertTrue(i.hasExtra("TIME"));
    }

    /** Clicks create-moment; the editor gets the player's position as OFFSET. */
    private Intent createMoment() {
        // Read before the click; nothing runs the looper in between, so OFFSET must equal this
        // value.
        long position = f.player.j();
        v(R.id.player_moment_icon).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The started activity must be the moment editor, checked by class name.
        assertEquals(OZMomentCreationActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(position, i.getSerializableExtra("OFFSET"));
        return i;
    }

    @Test
    public void parserPicksClosestProfileCountsSegmentsAndFailsOnMissingPlaylist() throws Exception {
        OZHLSProfiles p = OZHLSParser.parseProfiles(hls + "vod/master.m3u8?token=x");
        // The asserts fit the nearest by absolute difference: 1700 is 700 from 1000 and 800 from
        // 2500, while 1800 is 800 and 700.
        assertEquals(hls + "vod/vod_1000.m3u8?token=x", p.getClosest(1700).geturl());
        assertEquals(hls + "vod/vod_2500.m3u8?token=x", p.getClosest(1800).geturl());
        // getClosest(0) gives the 1000 profile, whose playlist has 12 segments and is not live.
        OZHLSPlaylist vod = OZHLSParser.parsePlaylist(p.getClosest(0).geturl());
        assertEquals(12, vod.getSegmentCount());
        assertFalse(vod.isLive());
        OZHLSPlaylist live = OZHLSParser.parsePlaylist(hls + "live/live_2500.m3u8?token=x");
        assertEquals(6, live.getSegmentCount());
        assertTrue(live.isLive());
        // A master playlist the stub does not serve makes parseProfiles throw IOException.
        assertThrows(IOException.class, () -> OZHLSParser.parseProfiles(hls + "missing/master.m3u8?token=x"));
    }
}
