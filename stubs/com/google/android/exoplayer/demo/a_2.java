// Stand-in for the ExoPlayer 1.x demo app's EventLogger (com.google.android.exoplayer.demo, shortened to a_2),
// not the real library: marks the session and logs player events.
package com.google.android.exoplayer.demo;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.demo.a.f;
import com.google.android.exoplayer.demo.a.g;
import com.google.android.exoplayer.demo.a.h;

public class a_2 implements h, f, g {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    /** startSession(). */
    public void a() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    /** endSession(). */
    public void b() {
        Log.d(TAG, "end [" + sessionTimeMs() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + sessionTimeMs() + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onError(Exception e) {
        // Logged at debug level here; the demo's EventLogger logs player failures with Log.e.
        Log.d(TAG, "playerFailed [" + sessionTimeMs() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
    }

    /**
     * Raw milliseconds here; the demo's EventLogger prints the session time as seconds with two
     * decimals.
     */
    private long sessionTimeMs() {
        return SystemClock.elapsedRealtime() - sessionStartTimeMs;
    }
}
