// Stand-in for the ExoPlayer 1.x demo DemoPlayer.Id3MetadataListener (com.google.android.exoplayer.demo.player,
// shortened to demo.a.e), not the real library. The stand-in player never calls it.
package com.google.android.exoplayer.demo.a;

import java.util.Map;

public interface e {

    /** Values are g.g (TXXX), g.f (PRIV) and g.a_2 (GEOB) frames under those keys. */
    void onId3Metadata(Map<String, Object> metadata);
}
