/*
 * Plays two VideoViews from a shared URL list and hands playback back and forth between them.
 * onCreate binds the views. onStart loads each view with the next URL from getNextVideo, starts
 * it, and installs its prepare and completion listeners. When one view finishes, it reloads itself
 * and, after a delay, starts the other view. The index and first fields are shared by all
 * listeners and keep their values across onStart calls.
 */
package com.oz.mobile.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.VideoView;

import com.oz.eon.jordan.R;

public class OZTest extends Activity {

    VideoView videoView1, videoView2;
    private boolean playing = false;
    private int index = 0;
    private String[] urls = {
            "https://video.example/clips/64fd5e95-27c7-4306-b0a4-c4577c2acc34/hi.m3u8",
            "https://video.example/clips/029f0bd6-fded-4927-864f-ff09c3097f9c/hi.m3u8",
            "http://playlist.example/live/ruv/800/playlist.m3u8?token=YOUR_STREAM_TOKEN",
            "http://playlist.example/live/n4/400/playlist.m3u8?token=YOUR_STREAM_TOKEN",
            "https://video.example/clips/64fd5e95-27c7-4306-b0a4-c4577c2acc34/hi.m3u8",
            "https://video.example/clips/029f0bd6-fded-4927-864f-ff09c3097f9c/hi.m3u8",
            "https://video.example/clips/64fd5e95-27c7-4306-b0a4-c4577c2acc34/hi.m3u8",
            "https://video.example/clips/029f0bd6-fded-4927-864f-ff09c3097f9c/hi.m3u8"
    };

    // alternates between the first two entries only
    final String getNextVideo(){
        // Reducing before the read keeps index in 0..1. With index 0 the call returns urls[0] and
        // leaves index at 1. The next call returns urls[1] and leaves 2, and the call after that
        // wraps 2 back to 0.
        index %= 2;
        return urls[index++];
    }
    /**
     * Cleared by the first preparation of videoView1, so only that preparation starts playback
     * there.
     */
    boolean first =true;

    private VideoView videoView3;
    private VideoView videoView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        videoView1 = (VideoView) findViewById(R.id.player1);
        videoView2 = (VideoView) findViewById(R.id.player2);

    }

    @Override
    protected void onStart() {
        super.onStart();

        videoView1.setVideoURI(Uri.parse(getNextVideo()));
        videoView1.start();
        videoView2.setVideoURI(Uri.parse(getNextVideo()));
        videoView2.start();
        videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the second view does not loop and is held paused until the
                // delayed task in videoView1's completion handler starts it.
                mp.setLooping(false);
                videoView2.pause();
            }
        });
        videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (first) {
                    mp.start();
                    first = false;
                } else {
                    // Preparations after a reload set looping and pause, so the view waits for
                    // videoView2's completion handler to start it.
                    mp.setLooping(true);
                    mp.pause();
                }
            }
        });
        videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                final String nextUrl = getNextVideo();
                videoView1.stopPlayback();
                videoView1.setVideoURI(Uri.parse(nextUrl));
                // The Handler uses the looper of the thread running onCompletion. The other view
                // is started 3000 ms after this one is given its next URI.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView2 != null) {
                            videoView2.start();
                        }
                    }
                }, 3000);
            }
        });

        videoView2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                final String nextUrl = getNextVideo();

                videoView2.stopPlayback();
                videoView2.setVideoURI(Uri.parse(nextUrl));
                // This mirrors the first completion handler with a 4000 ms delay: videoView2
                // reloads itself and then resumes videoView1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView1 != null) {
                            videoView1.start();
                        }
                    }
                }, 4000);
            }
        });
    }
}
