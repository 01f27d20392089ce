// Stand-in for the ExoPlayer 1.x demo DemoPlayer.RendererBuilder (com.google.android.exoplayer.demo.player,
// shortened to demo.a.i), not the real library.
package com.google.android.exoplayer.demo.a;

public interface i {

    /**
     * buildRenderers(player): reads the stream in the background, then hands the result to
     * player.onRenderers or player.onRenderersError (from that background thread).
     */
    void a(c player);
}
