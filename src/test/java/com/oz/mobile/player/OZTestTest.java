/*
 * Tests OZTest, an activity with two VideoViews that take turns. Each view starts on its own URL,
 * the second waits paused once prepared, and when one finishes the other starts after a fixed
 * delay. handOff checks that delay to the millisecond by advancing the paused main looper to just
 * before it and then onto it.
 */
package com.oz.mobile.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowVideoView.*;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.oz.eon.jordan.R;

import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class OZTestTest {
    /**
     * The exact URLs the two views must be given first, compared as whole strings.
     */
    static final String A = "https://video.example/clips/64fd5e95-27c7-4306-b0a4-c4577c2acc34/hi.m3u8";
    static final String B = "https://video.example/clips/029f0bd6-fded-4927-864f-ff09c3097f9c/hi.m3u8";
    VideoView v1, v2;

    @Before
    public void setUp() {
        OZTest a = Robolectric.buildActivity(OZTest.class).setup().get();
        v1 = (VideoView) a.findViewById(R.id.player1);
        v2 = (VideoView) a.findViewById(R.id.player2);
    }

    // the waiting view is paused; completing `done` starts it `ms` later
    void handOff(VideoView done, VideoView other, long ms) {
        // Pausing the waiting view first means only the completion handler's delayed work can put
        // it back into START.
        other.pause();
        shadowOf(done).getOnCompletionListener().onCompletion(null);
        ShadowVideoView waiting = shadowOf(other);
        // At ms - 1 the view must still be paused, and one more millisecond must start it. For
        // example, with 3000 it is still paused at 2999 and started at 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - 1));
        assertEquals(PAUSE, waiting.getCurrentVideoState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(START, waiting.getCurrentVideoState());
    }

    @Test
    public void playersGetFirstTwoUrlsAndPlayer2WaitsPausedOncePrepared() {
        assertEquals(A, shadowOf(v1).getVideoURIString());
        assertEquals(B, shadowOf(v2).getVideoURIString());
        // Simulates v2 finishing preparation; it must then sit paused instead of playing.
        shadowOf(v2).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(PAUSE, shadowOf(v2).getCurrentVideoState());
    }

    @Test
    public void player1DoneLoadsNextAndStartsPlayer2After3s() {
        handOff(v1, v2, 3000);
        // After the hand-off, v1 holds URL A and is stopped.
        assertEquals(A, shadowOf(v1).getVideoURIString());
        assertEquals(STOP, shadowOf(v1).getCurrentVideoState());
    }

    @Test
    public void player2DoneStartsPlayer1After4s() {
        // The hand-off from player 2 back to player 1 waits 4 s, not 3.
        handOff(v2, v1, 4000);
    }
}
