package com.oz.mobile.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.oz.api.data.Video;

/**
 * The moment editor's screen. It shows what the player handed over: the video, its stream URL,
 * the offset in ms ("OFFSET", a long) and, for live streams, the wall-clock "TIME".
 */
public class OZMomentCreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Video video = intent.getParcelableExtra("VIDEO");
        TextView text = new TextView(this);
        text.setText(video.getTitle() + "\n" + intent.getStringExtra("STREAM_URL") + "\nOFFSET " + intent.getLongExtra("OFFSET", 0)
                + (intent.hasExtra("TIME") ? "\nTIME " + intent.getStringExtra("TIME") : ""));
        setContentView(text);
    }
}
