package com.oz.mobile.event;

import com.oz.api.data.Channel;

/** The user switched club; post it on the main thread. */
public class OZChannelUpdatedEvent {
    private final Channel channel;

    public OZChannelUpdatedEvent(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
