/*
 * Tests realtime messaging between the app and a second client. setUp builds the channel screen
 * and waits until the app's own Pusher client, held by OZPusherManager, has subscribed to
 * private-user-sam. It then connects a separate client p to the stub realtime server with the
 * app's key, host and port, authorized through the stub API's pusher/auth, and records every event
 * on that channel in got. Tests trigger client events from p, call the stub API or publish through
 * the stub realtime server, then check how the screens react or read got for what the app sent.
 * tearDown disconnects p.
 */
package com.oz.mobile;

import static com.oz.mobile.OZTestData.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oz.api.OZHttp;
import com.oz.api.data.Channel;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.util.OZPusherManager;
import com.oz.stubs.*;
import com.pusher.client.*;
import com.pusher.client.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.*;
import java.util.List;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class RealtimeTest {
    /**
     * The private channel of the user that prepare() signs in.
     */
    static String U = "private-user-sam";
    Channel c = channel("club-north");
    ActivityController<OZChannelActivity> ca;
    Pusher p;
    /**
     * Pusher callbacks add to this list from its own threads while the test reads it, hence a
     * copy-on-write list.
     */
    List<String> got = new CopyOnWriteArrayList<>();

    /**
     * Reads a private field by reflection; c names the declaring class, and o is null for a static
     * field.
     */
    static Object f(Object o, Class<?> c, String n) throws Exception {
        Field x = c.getDeclaredField(n);
        x.setAccessible(true);
        return x.get(o);
    }

    static String s(int i) {
        return RuntimeEnvironment.getApplication().getString(i);
    }

    static Pusher app() throws Exception {
        // The app's Pusher client lives in OZPusherManager's private pusher field.
        return (Pusher) f(OZPusherManager.INSTANCE, OZPusherManager.class, "pusher");
    }

    static void subscribed(String ch) throws Exception {
        Pusher a = app();
        // Names starting with "p", such as private-user-sam, are looked up as private channels and
        // all others as public channels. The check repeats until the channel reports it is
        // subscribed.
        await(() -> (ch.startsWith("p") ? a.getPrivateChannel(ch) : a.getChannel(ch)).isSubscribed());
    }

    @Before
    public void setUp() throws Exception {
        prepare();
        ca = Robolectric.buildActivity(OZChannelActivity.class,
                new Intent().putExtra("CHANNEL", c)).setup();
        subscribed(U);
        // Plain WebSocket without TLS on the port from settings, matching how the stub realtime
        // server is started.
        p = new Pusher(s(R.string.realtime_key), new PusherOptions().setHost(s(R.string.realtime_host))
                .setWsPort(Integer.parseInt(s(R.string.realtime_port))).setUseTLS(false)
                .setChannelAuthorizer(new HttpChannelAuthorizer(s(R.string.api_base_url) + "pusher/auth")));
        // Each event is stored as its name immediately followed by its data, for example
        // "client-video-position{...}", the format pos() relies on.
        p.subscribePrivate(U).bindGlobal(e -> got.add(e.getEventName() + e.getData()));
        p.connect();
        // setUp returns only once both clients are on the channel, so nothing a test sends or
        // publishes there is lost.
        await(() -> p.getPrivateChannel(U).isSubscribed());
    }

    @After
    public void tearDown() {
        p.disconnect();
    }

    Activity play(String id) {
        // Ids starting with "v" open as videos; any other id opens as a slot of club-north.
        return id.startsWith("v") ? openPlayer(video(id), null, null) : openPlayer(null, slot(id), c);
    }

    @Test
    public void otherClientStartShowsConcurrentStreams() throws Exception {
        Activity a = play("v-training");
        await(() -> {
            // The trigger sits inside the polled condition and is resent on every poll until the
            // error overlay names device T7, so the test does not depend on the first send
            // arriving.
            p.getPrivateChannel(U).trigger("client-playback-started", "{\"deviceName\":\"T7\"}");
            return a.findViewById(R.id.error).isShown()
                    && ((TextView) a.findViewById(R.id.error_message_text)).getText().toString().contains("T7");
        });
    }

    @Test
    public void liveEventEndClosesOnlyItsPlayer() throws Exception {
        // Two players on different slots; the live-end event must finish only the one showing
        // slot-live.
        Activity live = play("slot-live"), other = play("slot-premier");
        // Waits for the app to join slot-live's channel, so the end event is not published before
        // the app listens.
        subscribed("slot-live");
        HttpURLConnection h = (HttpURLConnection) new URL(s(R.string.api_base_url) + "slots/slot-live/end").openConnection();
        h.setRequestMethod("POST");
        // getResponseCode sends the POST and blocks until the stub API answers.
        h.getResponseCode();
        await(live::isFinishing);
        assertFalse(other.isFinishing());
    }

    @Test
    public void momentCreatedRefreshesList() throws Exception {
        ListView l = (ListView) play("v-final").findViewById(android.R.id.list);
        await(() -> l.getAdapter().getCount() > 1);
        // Keeps the current item 1. The publish below reaches the stub server through OZTestData's
        // private api field and the server's private realtime field.
        Object o = l.getAdapter().getItem(1);
        ((RealtimeServer) f(f(null, OZTestData.class, "api"), ApiServer.class, "realtime")).publish(U, "moment-created", "{}");
        // Compares identity, so any reload that replaces the item counts, even one with equal
        // content.
        await(() -> l.getAdapter().getItem(1) != o);
    }

    int pos(int i) throws Exception {
        // i = 1 is the newest recorded event and i = 2 the one before. "client-video-position" is
        // 21 characters long, so substring(21) is the JSON data; any other event gives -99.
        String e = got.get(got.size() - i);
        return e.startsWith("client-video-position") ? new JSONObject(e.substring(21)).getInt("position") : -99;
    }

    @Test
    public void startAndPositionReachOtherClient() throws Exception {
        Activity a = play("v-training");
        // The start event must name the video being played.
        await(() -> got.stream().anyMatch(e -> e.startsWith("client-playback-started") && e.contains("v-training")));
        await(() -> {
            // Each poll advances the looper 15 s and passes once the two newest events are
            // positions 15 apart, for example 30 then 45. Two non-position events give -99 and -99
            // and never pass.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            return got.size() > 1 && pos(1) == pos(2) + 15;
        });
        // k is the event count before the pause; pausing must send one more position that is not
        // behind the previous one.
        int k = got.size();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        await(() -> got.size() > k && pos(1) >= pos(2));
    }

    @Test
    public void watchedPositionIsWhereTheVideoReopens() throws Exception {
        Activity a = play("v-training");
        TextView time = (TextView) a.findViewById(R.id.begintime);
        await(() -> {
            // Advances one second per poll until the begin time reads 00:34.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return time.getText().toString().equals("00:34");
        });
        // Closing pauses and then destroys the player. The API must afterwards report 34 as the
        // watched position.
        close(a);
        // A tab lists the video as the API server answers it.
        String url = s(R.string.api_base_url) + "videos/v-training";
        await(() -> new JSONObject(OZHttp.request("GET", url, null)).getJSONObject("user_info").getInt("position") == 34);
        // Builds the video from the API's answer, as a tab would, so the new player can only
        // reopen at 00:34 from that stored position.
        Activity b = openPlayer(new Video(new JSONObject(OZHttp.request("GET", url, null))), null, null);
        await(() -> ((TextView) b.findViewById(R.id.begintime)).getText().toString().equals("00:34"));
    }

    @Test
    public void clubChannelLeftOnClose() throws Exception {
        // Once the app has joined the club channel, destroying the channel screen must remove it,
        // so the app's client returns null for that channel.
        subscribed("club-north");
        ca.destroy();
        assertNull(app().getChannel("club-north"));
    }
}
