package com.oz.mobile.util;

import android.content.Context;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Slot;
import com.oz.eon.jordan.R;
import com.oz.mobile.event.OZConcurrentStreamsEvent;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZMomentCreatedEvent;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.util.HttpChannelAuthorizer;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The app's realtime (Pusher) connection. It is opened on first use with the host, port and key
 * of the settings file; private channels are signed by the API's pusher/auth. The events received
 * on subscribed channels are posted on the EventBus (on the Pusher thread); event names without an
 * event class (e.g. schedule-changed) are left alone.
 * The application calls init(Context) once, before any other method.
 */
public enum OZPusherManager {
    INSTANCE;

    private Context context;
    private Pusher pusher;

    private final PrivateChannelEventListener listener = new PrivateChannelEventListener() {
        @Override
        public void onEvent(PusherEvent event) {
            post(event.getEventName(), event.getData());
        }

        @Override
        public void onSubscriptionSucceeded(String channelName) {
        }

        @Override
        public void onAuthenticationFailure(String message, Exception e) {
        }
    };

    /** Keeps the application context, from which the settings are read. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private synchronized Pusher pusher() {
        if (pusher == null) {
            PusherOptions options = new PusherOptions()
                    .setHost(context.getString(R.string.realtime_host))
                    .setWsPort(Integer.parseInt(context.getString(R.string.realtime_port)))
                    .setUseTLS(false)
                    .setChannelAuthorizer(new HttpChannelAuthorizer(context.getString(R.string.api_base_url) + "pusher/auth"));
            pusher = new Pusher(context.getString(R.string.realtime_key), options);
            pusher.connect();
        }
        return pusher;
    }

    /**
     * Subscribes to a public channel for the given events. isPublic is true for the club's channel,
     * which the caller leaves with unsubscribeFromPublicChannel, false for a channel kept until the
     * app ends; both are Pusher public channels. A channel already subscribed is kept as it is.
     */
    public void subcribeToChannel(String channelName, String[] events, boolean isPublic) {
        if (pusher().getChannel(channelName) == null) {
            pusher().subscribe(channelName, listener, events);
        }
    }

    /** Subscribes to the user's private channel ("private-" + user id) for the given events. */
    public void subcribeToPrivateChannel(String userId, String[] events) {
        if (pusher().getPrivateChannel("private-" + userId) == null) {
            pusher().subscribePrivate("private-" + userId, listener, events);
        }
    }

    public void unsubscribeFromPublicChannel(String channelName) {
        pusher().unsubscribe(channelName);
    }

    /**
     * Sends a client event ("client-" name, JSON data) to the signed-in user's other devices on the
     * user's private channel. Before that channel is subscribed and connected the event is dropped.
     */
    public void triggerEvent(String eventName, String json) {
        PrivateChannel channel = pusher().getPrivateChannel("private-" + OZDataSingleton2.getInstance().getUser().getId());
        if (channel != null && channel.isSubscribed() && pusher().getConnection().getState() == ConnectionState.CONNECTED) {
            channel.trigger(eventName, json);
        }
    }

    private void post(String eventName, String data) {
        try {
            switch (eventName) {
                case "moment-created":
                    EventBus.getDefault().post(new OZMomentCreatedEvent());
                    break;
                case "client-playback-started":
                    EventBus.getDefault().post(new OZConcurrentStreamsEvent(new JSONObject(data).optString("deviceName", null)));
                    break;
                case "live-event-ended":
                    EventBus.getDefault().post(new OZLiveEventEndedEvent(new Slot(new JSONObject(data))));
                    break;
            }
        } catch (JSONException e) {
            // A payload that is not JSON is dropped.
        }
    }
}
