/*
 * Tests casting from the player through the SessionManager of the Cast framework's CastContext.
 * cast() opens a player through the service, waits until the fragment has both a cast stream and a
 * player, stores pos, and clicks the media route button; the tests then read the current cast
 * session's remote client. The tests check the MediaInfo sent to the device, live versus buffered
 * stream types, the return to local playback when the session ends, the add-to-playlist button
 * during a session, the cast button in the channel toolbar, and the signed-in user reaching
 * Intercom and Crashlytics. Each test starts with CastContext's static instance cleared and ends
 * any session it leaves open.
 */
package com.oz.mobile.player;

import static com.oz.mobile.OZTestData.*;
import static org.junit.Assert.*;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.oz.eon.jordan.R;
import com.oz.mobile.ui.OZChannelActivity;
import io.intercom.android.sdk.Intercom;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    SessionManager sm;
    long pos;

    @Before
    public void setUp() throws Exception {
        prepare();
        java.lang.reflect.Field c = CastContext.class.getDeclaredField("instance"); // no old players' listeners
        c.setAccessible(true);
        c.set(null, null);
        // With the static instance cleared, getSharedInstance builds a new context, so sm and its
        // listeners belong to this test alone.
        sm = CastContext.getSharedInstance(null).getSessionManager();
    }

    @After
    public void end() {
        // Ends any session still open, passing true to stop the receiver too, so the next test
        // does not start inside a session.
        sm.endCurrentSession(true);
    }

    OZPlayerFragmentExo cast(String v, String s) throws Exception {
        OZPlayerActivity a = openPlayer(v == null ? null : video(v), s == null ? null : slot(s), null);
        OZPlayerFragmentExo f = (OZPlayerFragmentExo) a.getSupportFragmentManager().getFragments().get(0);
        // Both the cast stream and the local player must exist before casting. pos is read
        // beforehand and is the value castButtonHandsVideoToDevice expects as the remote stream
        // position.
        await(() -> f.chromeCastStream != null && f.player != null);
        pos = f.player.j();
        a.findViewById(R.id.media_route_button).performClick();
        return f;
    }

    RemoteMediaClient rc() {
        return sm.getCurrentCastSession().getRemoteMediaClient();
    }

    @Test
    public void castButtonHandsVideoToDevice() throws Exception {
        OZPlayerFragmentExo f = cast("v-training", null); // at 30 s
        MediaInfo m = rc().getMediaInfo();
        assertEquals(video("v-training").getLinks().getStreamUrl(), m.getContentId());
        // The device must continue from where local playback stood when the button was clicked.
        assertEquals(pos, rc().getApproximateStreamPosition());
        assertEquals("Training Day", m.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, m.getStreamType());
        // Once the video is handed to the device, the local player activity finishes.
        assertTrue(f.getActivity().isFinishing());
    }

    /** A listener of the type that hands the named call's arguments to r. */
    static <T> T on(Class<T> type, String call, Consumer<Object[]> r) {
        // A dynamic proxy implements the listener interface and forwards only the named method's
        // arguments. hashCode returns 0 and equals compares identity, so the framework can store
        // and remove the listener. Every other call returns null, which suits listener methods
        // that return nothing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, x) -> {
            if (m.getName().equals(call)) {
                r.accept(x);
            }
            return m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == x[0] : null;
        }));
    }

    @Test
    public void oneCastLoadsOnceAndASessionEndAfterTheCloseThrowsNothing() throws Exception {
        int[] loads = {0};
        // When a session starts, attaches a status listener to that session's remote client that
        // counts updates. One cast must produce exactly one update.
        sm.addSessionManagerListener(on(SessionManagerListener.class, "onSessionStarted", x -> ((CastSession) x[0])
                .getRemoteMediaClient().addListener(on(RemoteMediaClient.Listener.class, "onStatusUpdated", y -> loads[0]++))));
        Activity a = cast("v-final", null).getActivity();
        assertEquals(1, loads[0]);
        close(a);
        // Ends the session after the player has closed; the test passes if nothing throws.
        sm.endCurrentSession(true);
    }

    @Test
    public void liveSlotCastsLive() throws Exception {
        cast(null, "slot-live");
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, rc().getMediaInfo().getStreamType());
    }

    @Test
    public void sessionEndGoesBackToLocal() throws Exception {
        OZPlayerFragmentExo f = cast("v-final", null);
        // mLocation is REMOTE while casting and must turn back to LOCAL as soon as the session
        // ends.
        assertEquals("REMOTE", f.mLocation.name());
        sm.endCurrentSession(true);
        assertEquals("LOCAL", f.mLocation.name());
    }

    @Test
    public void castingOffersAddToPlaylist() throws Exception {
        // A session is already running when the player opens, so the add button must show.
        // Clicking it must load media on the remote client.
        sm.startSession();
        View add = openPlayer(video("v-final"), null, null).findViewById(R.id.chromecast_add_to_playlist);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertNotNull(rc().getMediaInfo());
    }

    OZChannelActivity club() {
        OZChannelActivity a = Robolectric.buildActivity(OZChannelActivity.class, new Intent().putExtra("CHANNEL", channel("club-north"))).setup().get();
        // Runs the posted main-thread work, such as toolbar setup, before the menu is read.
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void channelMenuHasCastButton() {
        MenuItem m = ((Toolbar) club().findViewById(R.id.tutorial_toolbar)).getMenu().findItem(R.id.media_route_menu_item);
        // The cast menu item must be visible, and its action view must be a MediaRouteButton.
        assertTrue(m.isVisible() && m.getActionView() instanceof MediaRouteButton);
    }

    @Test
    public void signedInUserReachesIntercomAndCrashlytics() {
        club();
        Intercom i = Intercom.client();
        // The expected strings come from user-sam's stub user record.
        assertEquals("user-sam sam@example.com Sam Carter", i.getRegistration().getUserId() + " " + i.getRegistration().getEmail() + " " + i.getUserAttributes().getName());
        assertEquals("user-sam sam@example.com", Crashlytics.getUserIdentifier() + " " + Crashlytics.getUserEmail());
    }
}
