package com.oz.mobile.event;

import com.oz.api.data.Channel;

/** The club's subscription state changed; carries the refreshed club. */
public class OZRefreshSubscribedChannelEvent {
    private final Channel channel;

    public OZRefreshSubscribedChannelEvent(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
