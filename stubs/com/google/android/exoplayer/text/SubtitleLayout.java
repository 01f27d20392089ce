// Stand-in for ExoPlayer 1.x SubtitleLayout (com.google.android.exoplayer.text), not the real library:
// a plain view that keeps its cues, caption style and text size (it draws nothing).
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SubtitleLayout extends View {

    private List<b_2> cues;
    private a_2 style;
    private float textSizeFraction;

    public SubtitleLayout(Context context) {
        super(context);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setCues(cues). */
    public void a(List<b_2> cues) {
        this.cues = cues;
        invalidate();
    }

    /** setStyle(style). */
    public void a(a_2 style) {
        this.style = style;
        invalidate();
    }

    /** setFractionalTextSize(fractionOfHeight). */
    public void a(float fractionOfHeight) {
        this.textSizeFraction = fractionOfHeight;
        invalidate();
    }
}
