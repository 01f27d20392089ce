// Stand-in for ExoPlayer 1.x AudioCapabilities (com.google.android.exoplayer.audio, shortened to a.a_2),
// not the real library: only the type (the code compares two with equals).
package com.google.android.exoplayer.a;

public class a_2 {
}
