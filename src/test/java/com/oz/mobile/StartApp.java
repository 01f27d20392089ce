package com.oz.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.mobile.ui.OZChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;

/**
 * Starts the app on its host, Robolectric: the two server replacements, the signed-in user from
 * stubs/data, the channel screen of a club as Android would launch it, then a playlist start that
 * the playback service turns into the player screen. Prints each screen's visible texts and saves
 * target/channel.png and target/player.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        OZTestData.prepare();
        Channel club = OZDataSingleton2.getInstance().getChannel();

        // As on a phone where the club screen was opened before: its first-open tutorial is shown once per install.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("club_page_first_time", true).apply();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), OZChannelActivity.class);
        launch.putExtra("CHANNEL", club);
        Activity channel = Robolectric.buildActivity(OZChannelActivity.class, launch).setup().get();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(OZPlaybackService2.class, service).create().startCommand(0, 1);
        OZTestData.await(() -> true);
        show("channel", channel);

        EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(OZTestData.video("v-final"), null, null));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity player = Robolectric.buildActivity(OZPlayerActivity.class, started).setup().get();
        OZTestData.await(() -> !"00:00".equals(((TextView) player.findViewById(com.oz.eon.jordan.R.id.endtime)).getText().toString()));
        show("player", player);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " screen shows:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
