// Stand-in for ExoPlayer 1.x TxxxMetadata (com.google.android.exoplayer.metadata, shortened to g.g),
// not the real library: the ID3 TXXX frame.
package com.google.android.exoplayer.g;

public class g {

    /** description. */
    public final String a;
    /** value. */
    public final String b;

    public g(String description, String value) {
        this.a = description;
        this.b = value;
    }
}
