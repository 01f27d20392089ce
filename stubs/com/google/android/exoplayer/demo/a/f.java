// Stand-in for the ExoPlayer 1.x demo DemoPlayer.InfoListener (com.google.android.exoplayer.demo.player,
// shortened to demo.a.f), not the real library: only the type; the stand-in player reports no info events.
package com.google.android.exoplayer.demo.a;

public interface f {
}
