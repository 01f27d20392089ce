package com.oz.mobile.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.demo.a.c;
import com.oz.eon.jordan.R;
import com.oz.mobile.player.states.PlayerOrientation;
import com.oz.mobile.player.states.Portrait;

/**
 * The player chrome at R.id.player in player_exo: the top overlay (options panel, divider,
 * programme info), the bar overlay and the time container beside bar_container. Its orientation
 * state (Portrait first) lays them out; it pauses and starts the player given by setPlayer.
 * Enabled means the video owns playback (the fragment disables it while moments play).
 */
public class OZPlayerLayout extends RelativeLayout {

    private PlayerOrientation state = new Portrait();
    private View topOverlay;
    private View barOverlay;
    private View optionsPanel;
    private View divider;
    private View programInfo;
    private View overlayTimeContainer;
    private c player;
    private boolean orientationForced;
    private final Runnable hideRunnable = new Runnable() {
        public void run() {
            state.hideTopOverlay(optionsPanel, divider, programInfo, overlayTimeContainer, AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        }
    };

    public OZPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topOverlay = findViewById(R.id.top_overlay);
        barOverlay = findViewById(R.id.bar_overlay);
        optionsPanel = findViewById(R.id.options_panel);
        divider = findViewById(R.id.overlay_divider);
        programInfo = findViewById(R.id.video_detail_overlay);
        overlayTimeContainer = findViewById(R.id.overlay_time_container);
    }

    /** Starts with the top overlay shown; hideTopOverlay(delay) then schedules its hiding. */
    public void init() {
        showTopOverlay();
    }

    public void setPlayer(c player) {
        this.player = player;
    }

    public void setOrientation(PlayerOrientation state) {
        this.state = state;
    }

    /** "Portrait" or "Landscape". */
    public String getOrientation() {
        return state.orientation(this);
    }

    public void changeOrientation() {
        state.orientationChange(this, topOverlay, barOverlay, player != null && player.b().isPlaying());
    }

    /** Hides the top overlay after delayMs, replacing an earlier pending hide. */
    public void hideTopOverlay(int delayMs) {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delayMs);
    }

    public void showTopOverlay() {
        removeCallbacks(hideRunnable);
        topOverlay.setVisibility(View.VISIBLE);
        state.showTopOverlay(optionsPanel, divider, programInfo, overlayTimeContainer, AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    /** A tap on the video: hides a shown overlay at once, or shows it for 10 s. */
    public void toggleTopOverlay() {
        if (topOverlay.getVisibility() == View.VISIBLE && optionsPanel.getVisibility() == View.VISIBLE) {
            hideTopOverlay(0);
        } else {
            showTopOverlay();
            hideTopOverlay(10000);
        }
    }

    public void pause() {
        if (player != null) {
            player.b().pause();
        }
    }

    public void start() {
        if (player != null) {
            player.b().start();
        }
    }

    /** False when there is no player. */
    public boolean isPaused() {
        return player != null && !player.b().isPlaying();
    }

    /** The orientation icon: forces the other orientation until forceResetOrientation. */
    public void toggleForcedOrientation(Activity activity) {
        orientationForced = true;
        state.toggleForcedOrientation(activity);
    }

    public boolean wasOrientationForced() {
        return orientationForced;
    }

    /** Forgets the forced orientation; the fragment hands the screen back to the sensor. */
    public void forceResetOrientation() {
        orientationForced = false;
    }

    /** The sensor may rotate the screen only while the video owns playback. */
    public boolean canRotate() {
        return isEnabled();
    }
}
