package com.oz.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.stubs.ApiServer;
import com.oz.stubs.RealtimeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Test helper: runs the two server replacements from stubs/ and reads their data. */
public final class OZTestData {

    private static ApiServer api;
    private static RealtimeServer realtime;

    private OZTestData() {
    }

    /**
     * Gives each test a fresh default EventBus (no subscribers or sticky events left by an earlier
     * test), starts both servers on the ports that res/values/settings.xml names, once per class
     * loader (the API server again after stopApi), and signs in user-sam with club-north as the current club, as after a login.
     */
    public static synchronized void prepare() throws Exception {
        // An earlier open's playback thread may still be on its way: let it end and its events reach that player.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("$OZPlaybackThread")) {
                t.join(15000);
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (api == null) {
            Context context = RuntimeEnvironment.getApplication();
            api = ApiServer.start(Uri.parse(context.getString(R.string.api_base_url)).getPort());
            if (realtime == null) {
                realtime = RealtimeServer.start(Integer.parseInt(context.getString(R.string.realtime_port)), ApiServer.KEY, RealtimeServer.SECRET);
            }
            api.setRealtime(realtime);
        }
        signIn("user-sam");
        OZDataSingleton2.getInstance().setChannel(channel("club-north"));
    }

    /** Stops the API server, as when the server is down; the next prepare() starts it again. */
    public static void stopApi() {
        api.stop();
        api = null;
    }

    /** The object with this id in stubs/data/{file}.json. */
    public static JSONObject json(String file, String id) {
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(ApiServer.DATA + file + ".json")), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(id)) {
                    return all.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(id);
    }

    public static Channel channel(String id) {
        return new Channel(json("channels", id));
    }

    public static Video video(String id) {
        return new Video(json("videos", id));
    }

    public static Slot slot(String id) {
        return new Slot(json("slots", id));
    }

    /** Signs in the user with this id, as the login screen would. */
    public static void signIn(String userId) {
        OZDataSingleton2.getInstance().setUser(json("users", userId).toString());
    }

    /**
     * Starts the playback service, posts a playlist-start event as the channel screen's tabs do and
     * opens the player activity that the service starts, as Android would.
     */
    public static OZPlayerActivity openPlayer(Video video, Slot slot, Channel channel) {
        Robolectric.buildService(OZPlaybackService2.class).create().startCommand(0, 1);
        EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(video, slot, channel));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(OZPlayerActivity.class, started).setup().get();
    }

    /** Closes the activity as Android does when the user leaves it: paused, then destroyed. */
    public static void close(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** Waits up to 10 s of real time for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }
}
