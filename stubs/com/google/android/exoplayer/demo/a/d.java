// Stand-in for the ExoPlayer 1.x demo DemoPlayer.CaptionListener (com.google.android.exoplayer.demo.player,
// shortened to demo.a.d), not the real library. The stand-in player never calls it.
package com.google.android.exoplayer.demo.a;

import com.google.android.exoplayer.text.b_2;

import java.util.List;

public interface d {

    void onCues(List<b_2> cues);
}
