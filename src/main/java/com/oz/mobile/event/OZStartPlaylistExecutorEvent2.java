package com.oz.mobile.event;

import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;

/** Asks OZPlaybackService2 to open the player for a video, or for a slot's video, optionally with its channel. */
public class OZStartPlaylistExecutorEvent2 {
    private final Video video;
    private final Slot slot;
    private final Channel channel;

    public OZStartPlaylistExecutorEvent2(Video video, Slot slot, Channel channel) {
        this.video = video;
        this.slot = slot;
        this.channel = channel;
    }

    public Video getVideo() {
        return video;
    }

    public Slot getSlot() {
        return slot;
    }

    public Channel getChannel() {
        return channel;
    }
}
