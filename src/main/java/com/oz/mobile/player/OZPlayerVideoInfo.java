package com.oz.mobile.player;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.api.data.Video;
import com.oz.eon.jordan.R;

/**
 * The video-details box under the player (R.id.detail_box): shows the current video's title.
 */
public class OZPlayerVideoInfo extends LinearLayout {

    private TextView title;

    public OZPlayerVideoInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the title view and gives it the player's title font. */
    public void init(OZPlayerFragmentExo fragment) {
        title = (TextView) findViewById(R.id.video_info_title);
        title.setTypeface(Typeface.createFromAsset(fragment.getResources().getAssets(), fragment.getString(R.string.font_semi_bold_condensed)));
    }

    public void setDetailsData(Video video) {
        title.setText(video.getTitle());
    }
}
