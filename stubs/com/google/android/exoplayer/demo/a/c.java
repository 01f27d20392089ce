// Stand-in for the ExoPlayer 1.x demo DemoPlayer (com.google.android.exoplayer.demo.player, shortened to
// demo.a.c), not the real library: it decodes and shows nothing. It keeps the play/pause state and a position
// that advances with SystemClock.uptimeMillis() while playing and ready. prepare (e()) goes through state 2
// (preparing) to 4 (ready) once its RendererBuilder has read the playlist; the end of the playlist while
// playing gives state 5 (ended). Listener calls are posted to the main looper.
package com.google.android.exoplayer.demo.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.MediaController;

import java.util.concurrent.CopyOnWriteArrayList;

public class c implements com.google.android.exoplayer.j.e.Provider {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final int TYPE_TEXT = 2;

    private final i rendererBuilder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<h> listeners = new CopyOnWriteArrayList<h>();
    private final int[] selectedTracks = new int[4];
    private final MediaController.MediaPlayerControl playerControl = new PlayerControl();
    private final Runnable endOfStream = new Runnable() {
        @Override
        public void run() {
            holdClock();
            setState(STATE_ENDED);
        }
    };

    private d captionListener;
    private e id3MetadataListener;
    private f infoListener;
    private g internalErrorListener;
    private Surface surface;
    private boolean backgrounded;
    private boolean released;

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState = STATE_IDLE;
    /** -1 until the playlist has been read. */
    private long durationMs = -1;
    private int textTrackCount;
    /** The position at clockStartMs. */
    private long positionMs;
    private long clockStartMs;

    public c(i rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    /** getPlayerControl(). */
    public MediaController.MediaPlayerControl b() {
        return playerControl;
    }

    /** addListener(listener). */
    public void a(h listener) {
        listeners.add(listener);
    }

    /** setCaptionListener(listener); the stand-in never calls it. */
    public void a(d listener) {
        captionListener = listener;
    }

    /** setMetadataListener(listener); the stand-in never calls it. */
    public void a(e listener) {
        id3MetadataListener = listener;
    }

    /** setInfoListener(listener); the stand-in never calls it. */
    public void a(f listener) {
        infoListener = listener;
    }

    /** setInternalErrorListener(listener); the stand-in never calls it. */
    public void a(g listener) {
        internalErrorListener = listener;
    }

    /** setSurface(surface). */
    public void a(Surface surface) {
        this.surface = surface;
    }

    /** blockingClearSurface(). */
    public void c() {
        surface = null;
    }

    /** setBackgrounded(backgrounded). */
    public void a(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    /** getTrackCount(type): 1 text track (type 2) when the playlist has subtitles, otherwise 0. */
    public int a(int type) {
        return type == TYPE_TEXT ? textTrackCount : 0;
    }

    /** setSelectedTrack(type, index); -1 disables the type. */
    public void a(int type, int index) {
        selectedTracks[type] = index;
    }

    public int getSelectedTrack(int type) {
        return selectedTracks[type];
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** prepare(): reports preparing, then ready once the RendererBuilder has read the playlist. */
    public void e() {
        setState(STATE_PREPARING);
        rendererBuilder.a(this);
    }

    /** Called by the RendererBuilder from its thread. */
    void onRenderers(final long durationMs, final int textTrackCount) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                c.this.durationMs = durationMs;
                c.this.textTrackCount = textTrackCount;
                positionMs = Math.min(positionMs, durationMs);
                clockStartMs = SystemClock.uptimeMillis();
                setState(STATE_READY);
                scheduleEnd();
            }
        });
    }

    /** Called by the RendererBuilder from its thread when the playlist can't be read. */
    void onRenderersError(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (h listener : listeners) {
                    listener.onError(e);
                }
                setState(STATE_IDLE);
            }
        });
    }

    /** setPlayWhenReady(playWhenReady): starts or stops the clock. */
    public void b(boolean playWhenReady) {
        holdClock();
        this.playWhenReady = playWhenReady;
        report();
        scheduleEnd();
    }

    /** seekTo(positionMs); seeking back from the end makes the player ready again. */
    public void a(long positionMs) {
        this.positionMs = durationMs < 0 ? positionMs : Math.min(positionMs, durationMs);
        clockStartMs = SystemClock.uptimeMillis();
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    /** getCurrentPosition() in ms. */
    @Override
    public long j() {
        if (!clockRuns()) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.uptimeMillis() - clockStartMs, durationMs);
    }

    /** release(): stops; listeners hear nothing more. */
    public void f() {
        holdClock();
        released = true;
        playWhenReady = false;
        mainHandler.removeCallbacks(endOfStream);
    }

    private boolean clockRuns() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Folds the time played so far into positionMs before the clock starts or stops. */
    private void holdClock() {
        positionMs = j();
        clockStartMs = SystemClock.uptimeMillis();
    }

    private void scheduleEnd() {
        mainHandler.removeCallbacks(endOfStream);
        if (clockRuns()) {
            mainHandler.postDelayed(endOfStream, durationMs - positionMs);
        }
    }

    private void setState(int state) {
        playbackState = state;
        report();
    }

    /** Posts onStateChanged when playWhenReady or the state differ from what was last reported. */
    private void report() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released || (lastReportedPlayWhenReady == playWhenReady && lastReportedPlaybackState == playbackState)) {
                    return;
                }
                lastReportedPlayWhenReady = playWhenReady;
                lastReportedPlaybackState = playbackState;
                for (h listener : listeners) {
                    listener.onStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }

    /** The demo's PlayerControl: MediaPlayerControl over this player. */
    private class PlayerControl implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            b(true);
        }

        @Override
        public void pause() {
            b(false);
        }

        @Override
        public int getDuration() {
            return durationMs < 0 ? 0 : (int) durationMs;
        }

        @Override
        public int getCurrentPosition() {
            return (int) j();
        }

        @Override
        public void seekTo(int pos) {
            a((long) Math.max(0, pos));
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }
}
