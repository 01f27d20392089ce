// Stand-in for the Google Cast SDK's RemoteMediaClient (play-services-cast-framework), not the real library:
// load() keeps what it is given and tells the listeners, as a receiver's status update would.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/** Controls playback on the Cast device of a session. */
public class RemoteMediaClient {

    private final List<Listener> listeners = new ArrayList<Listener>();
    private MediaInfo mediaInfo;
    private boolean autoplay;
    private long playPosition;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Returns null where the SDK returns a PendingResult. */
    public Object load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        this.autoplay = autoplay;
        this.playPosition = playPosition;
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.onStatusUpdated();
            l.onMetadataUpdated();
        }
        return null;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The position load() was given, in ms. */
    public long getApproximateStreamPosition() {
        return playPosition;
    }

    public interface Listener {

        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }
}
