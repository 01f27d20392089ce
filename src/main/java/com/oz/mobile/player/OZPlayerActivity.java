package com.oz.mobile.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;

/**
 * The player screen: a toolbar over OZPlayerFragmentExo. OZPlaybackService2 starts it with
 * "CHANNEL", or else "POSTER" and "VIDEO", plus "shouldStart", "SCHEDULE_ITEM" (a slot, may be
 * null) and "PLAYABLE_VIDEO". Without "VIDEO" the video is the slot's; without "CHANNEL" the
 * channel is the current one, as the service sets it on the video.
 */
public class OZPlayerActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        toolbar = (Toolbar) findViewById(R.id.player_toolbar);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Channel channel = intent.getParcelableExtra("CHANNEL");
            Slot slot = intent.getParcelableExtra("SCHEDULE_ITEM");
            Video video = intent.hasExtra("VIDEO") ? (Video) intent.getParcelableExtra("VIDEO") : slot.getVideo();
            OZPlayerFragmentExo fragment = OZPlayerFragmentExo.newInstance(channel != null ? channel : OZDataSingleton2.getInstance().getChannel(),
                    video, slot, intent.getBooleanExtra("PLAYABLE_VIDEO", false));
            getSupportFragmentManager().beginTransaction().add(R.id.player_fragment_container, fragment).commit();
        }
    }

    /** The fragment hides the toolbar in landscape and shows it in portrait. */
    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    /** The video now shown; its title goes in the toolbar. */
    public void updateCurrentVideo(Video video) {
        toolbar.setTitle(video.getTitle());
    }
}
