// Stand-in for the ExoPlayer 1.x demo DemoPlayer.InternalErrorListener (com.google.android.exoplayer.demo.player,
// shortened to demo.a.g), not the real library: only the type; the stand-in player reports no internal errors.
package com.google.android.exoplayer.demo.a;

public interface g {
}
