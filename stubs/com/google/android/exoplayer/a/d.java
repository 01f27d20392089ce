// Stand-in for ExoPlayer 1.x AudioCapabilitiesReceiver.Listener (com.google.android.exoplayer.audio, shortened
// to a.d), not the real library.
package com.google.android.exoplayer.a;

public interface d {

    void onAudioCapabilitiesChanged(a_2 audioCapabilities);
}
