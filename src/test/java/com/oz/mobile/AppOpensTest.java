/*
 * Checks that the club channel screen, the player opened through the playback service and the
 * player opened straight from an intent each come up showing the expected content. Each test first
 * runs OZTestData.prepare(), so every screen starts with a fresh event bus, the stub servers
 * running and user-sam signed in on club-north.
 */
package com.oz.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.oz.eon.jordan.R;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.components.OZViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppOpensTest {

    @Before
    public void setUp() throws Exception {
        OZTestData.prepare();
    }

    @Test
    public void channelScreenOpensForSignedInUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZChannelActivity.class);
        intent.putExtra("CHANNEL", OZTestData.channel("club-north"));
        // setup() takes the activity through create, start and resume, so the pager and its
        // adapter exist before they are queried.
        OZChannelActivity activity = Robolectric.buildActivity(OZChannelActivity.class, intent).setup().get();
        OZViewPager pager = (OZViewPager) activity.findViewById(R.id.view_pager);
        // The channel screen's pager must hold exactly five pages for club-north.
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void playlistEventOpensPlayingPlayer() throws Exception {
        // Opens the player the way the channel tabs do: start the service, post the playlist
        // event, then build the activity the service launched.
        final OZPlayerActivity activity = OZTestData.openPlayer(OZTestData.video("v-final"), null, null);
        // Passes once the end-time label reads 02:00. await runs the main looper between checks
        // and throws "timed out" after 10 s of real time.
        OZTestData.await(() -> "02:00".equals(((TextView) activity.findViewById(R.id.endtime)).getText().toString()));
    }

    @Test
    public void playerScreenOpensWithVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZPlayerActivity.class);
        intent.putExtra("VIDEO", OZTestData.video("v-final"));
        // Unlike openPlayer, this builds the player directly from an intent carrying the video and
        // the PLAYABLE_VIDEO flag.
        intent.putExtra("PLAYABLE_VIDEO", true);
        OZPlayerActivity activity = Robolectric.buildActivity(OZPlayerActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.video_title);
        assertNotNull(title);
        // The expected title is parsed from the same stub record, so a change to the data does not
        // break the assertion.
        assertEquals(OZTestData.video("v-final").getTitle(), title.getText().toString());
    }
}
