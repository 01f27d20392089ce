/*
 * Started service that listens on the default EventBus for playlist start requests, opens the
 * player activity, and then sends the player its stream from a background thread. onEvent checks
 * connectivity, launches OZPlayerActivity with the item in its extras, and starts an
 * OZPlaybackThread. That thread waits for the player to subscribe, checks the stream, and posts
 * OZStartPlaybackEvent2 on the main thread. Both paths call isPlayable, which may blank a slot's
 * stream URL, and the activity launch runs first.
 */
package com.oz.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.oz.api.OZDataSingleton2;
import com.oz.api.OZHttp;
import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.mobile.event.OZStartPlaybackEvent2;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.event.OZStreamNotFound;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class OZPlaybackService2 extends Service {

    static final String TAG = "OZPlaybackService2";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //unregister first so the service is never subscribed twice
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        // START_STICKY lets the system recreate the service after killing it, and the recreated
        // service re-registers here.
        return Service.START_STICKY;
    }


    @Override
    public boolean stopService(Intent name) {
        EventBus.getDefault().unregister(this);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus dispatches OZStartPlaylistExecutorEvent2 here by its onEvent naming convention.
     * Without a network connection the request is dropped after a short toast.
     */
    public void onEvent(OZStartPlaylistExecutorEvent2 event) {
        if (OZNetworkMonitor.isConnected(getApplicationContext())) {
            startPlayerActivity(event);
            startPlaybackThread(event);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void startPlaybackThread(OZStartPlaylistExecutorEvent2 event) {
        OZPlaybackService2.OZPlaybackThread playbackThread = new OZPlaybackThread(event);
        playbackThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class OZPlaybackThread extends Thread {
        private final OZStartPlaylistExecutorEvent2 event;

        public OZPlaybackThread(OZStartPlaylistExecutorEvent2 event) {
            this.event = event;
        }

        /**
         * Waits up to 10 s for the player to listen, then hands it the stream. A playable stream
         * that does not answer is not started: the player gets OZStreamNotFound (sticky) instead.
         */
        @Override
        public void run() {
            // If no subscriber appears after 100 tries, the loop simply ends and the events are
            // posted anyway.
            for (int i = 0; i < 100 && !EventBus.getDefault().hasSubscriberForEvent(OZStartPlaybackEvent2.class); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            Video video = (event.getVideo() != null) ? event.getVideo() : event.getSlot().getVideo();
            // A slot's stream link takes precedence over the video's. If startPlayerActivity's
            // isPlayable call blanked the slot's URL, url is empty here.
            String url = (event.getSlot() != null) ? event.getSlot().getLinks().getStreamUrl() : video.getLinks().getStreamUrl();
            boolean playable = isPlayable(event);
            // Unplayable items skip the network check and count as found. Playable false gives
            // found true and setPlayable(false), with no OZStreamNotFound. Playable true with a
            // failed GET gives found false, setPlayable(false), and the sticky OZStreamNotFound.
            final boolean found = !playable || answers(url);
            final OZStartPlaybackEvent2 playbackEvent = new OZStartPlaybackEvent2(url, video.getPosterUrl());
            playbackEvent.setVideo(video);
            playbackEvent.setSlot(event.getSlot());
            playbackEvent.setPlayable(playable && found);
            // The player's onEvent updates its views, so the events go out on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(playbackEvent);
                    if (!found) {
                        EventBus.getDefault().postSticky(new OZStreamNotFound());
                    }
                }
            });
        }

        /** A 2xx answer to a GET; any other status or an IOException means no stream. */
        private boolean answers(String url) {
            try {
                return OZHttp.request("GET", url, null) != null;
            } catch (IOException e) {
                return false;
            }
        }

    }

    private void startPlayerActivity(OZStartPlaylistExecutorEvent2 event) {
        final Video video = (event.getVideo() != null) ? event.getVideo() : event.getSlot().getVideo();
        final Channel channel = event.getChannel();
        // The video's channel always comes from the singleton, even when the event carries its own
        // channel.
        video.setChannel(OZDataSingleton2.getInstance().getChannel());

        Intent i = new Intent(getApplicationContext(), OZPlayerActivity.class);
        if (channel != null) {
            i.putExtra("CHANNEL", channel);
        } else {
            i.putExtra("POSTER", OZCloudinaryUtil.transform(video.getPosterUrl(), "w_480"));
            i.putExtra("VIDEO", video);
        }
        i.putExtra("shouldStart", true);
        i.putExtra("SCHEDULE_ITEM", event.getSlot());
        i.putExtra("PLAYABLE_VIDEO", isPlayable(event));
        // The activity is started from the application context rather than an Activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(i);

    }

    private boolean isPlayable(OZStartPlaylistExecutorEvent2 event) {
        boolean result = true;
        Slot item = event.getSlot();
        Video video = event.getVideo();
        Channel channel = event.getChannel() != null ? event.getChannel() : OZDataSingleton2.getInstance().getChannel();
        // If the channel's user info is not playable, the slot's stream URL is overwritten with an
        // empty string, and later callers see that change. With neither a slot nor a video, the
        // item counts as unplayable.
        if (item != null) {
            if(!channel.getUserInfo().isPlayable())
                item.getLinks().setStreamUrl("");
            result = !item.getLinks().getStreamUrl().equals("");
        } else if (video != null) {
            result = !video.getLinks().getStreamUrl().equals("") && video.getUserInfo().isPlayable();
        } else result = false;
        return result;
    }

}
