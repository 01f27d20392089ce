// Stand-in for ExoPlayer 1.x GeobMetadata (com.google.android.exoplayer.metadata, shortened to g.a_2),
// not the real library: the ID3 GEOB frame (without its data).
package com.google.android.exoplayer.g;

public class a_2 {

    /** mimeType. */
    public final String a;
    /** filename. */
    public final String b;
    /** description. */
    public final String c;

    public a_2(String mimeType, String filename, String description) {
        this.a = mimeType;
        this.b = filename;
        this.c = description;
    }
}
