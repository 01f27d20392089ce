// Stand-in for ExoPlayer 1.x CaptionStyleCompat (com.google.android.exoplayer.text, shortened to a_2),
// not the real library: the six values of a caption style.
package com.google.android.exoplayer.text;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

public class a_2 {

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    /** 2 = EDGE_TYPE_DROP_SHADOW. */
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    /** createFromCaptionStyle(captionStyle). */
    @TargetApi(21)
    public static a_2 a(CaptioningManager.CaptionStyle captionStyle) {
        // Copies each value as given; ExoPlayer falls back to its default style for any colour or
        // edge setting the caption style does not have.
        return new a_2(captionStyle.foregroundColor, captionStyle.backgroundColor, captionStyle.windowColor,
                captionStyle.edgeType, captionStyle.edgeColor, captionStyle.getTypeface());
    }
}
