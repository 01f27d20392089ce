// Stand-in for ExoPlayer 1.x PrivMetadata (com.google.android.exoplayer.metadata, shortened to g.f),
// not the real library: the ID3 PRIV frame (its owner only).
package com.google.android.exoplayer.g;

public class f {

    /** owner. */
    public final String a;

    public f(String owner) {
        this.a = owner;
    }
}
