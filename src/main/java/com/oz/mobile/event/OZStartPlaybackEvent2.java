package com.oz.mobile.event;

import com.oz.api.data.Slot;
import com.oz.api.data.Video;

/** Asks the player to play a video, or a slot's video, from its master playlist URL. */
public class OZStartPlaybackEvent2 {
    private final String playbackUrl;
    private Video video;
    private Slot slot;
    private boolean playable;

    /** The poster URL is not read by the player. */
    public OZStartPlaybackEvent2(String playbackUrl, String posterUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Slot getSlot() {
        return slot;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
}
