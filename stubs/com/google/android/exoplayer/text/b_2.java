// Stand-in for ExoPlayer 1.x Cue (com.google.android.exoplayer.text, shortened to b_2), not the real library:
// only the type; the stand-in player never produces cues.
package com.google.android.exoplayer.text;

public class b_2 {
}
