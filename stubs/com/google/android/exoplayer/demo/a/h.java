// Stand-in for the ExoPlayer 1.x demo DemoPlayer.Listener (com.google.android.exoplayer.demo.player,
// shortened to demo.a.h), not the real library.
package com.google.android.exoplayer.demo.a;

public interface h {

    /** States as in ExoPlayer 1.x: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. */
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
