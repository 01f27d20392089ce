package com.oz.mobile.util.metrics;

import android.util.Log;

import com.oz.api.data.Channel;
import com.oz.api.data.Video;

/** Playback metrics. No analytics service exists, so events go to the log. */
public class OZTracker {

    private static final String TAG = OZTracker.class.getSimpleName();

    /** A video (of a channel, which may be null) failed to play. */
    public static void trackPlayBackError(Video video, Channel channel) {
        Log.w(TAG, "Playback error: video " + (video == null ? null : video.getId())
                + ", channel " + (channel == null ? null : channel.getId()));
    }
}
