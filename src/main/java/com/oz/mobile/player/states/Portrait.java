package com.oz.mobile.player.states;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.oz.eon.jordan.R;
import com.oz.mobile.player.OZPlayerLayout;

/**
 * Portrait state; each orientationChange replaces it on the player with a Landscape instance.
 */
public class Portrait extends PlayerOrientation {

    @Override
    public void orientationChange(OZPlayerLayout player, View topOverlay, View barOverlay, boolean isPlaying) {
        player.setOrientation(new Landscape());
        topOverlay.setVisibility(View.GONE);
        // Entering landscape, the top overlay is hidden and the bar overlay drops to the bottom of
        // the full-screen player.
        realignView(barOverlay, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    @Override
    public String orientation(OZPlayerLayout player) {
        return "Portrait";
    }

    @Override
    public void hideTopOverlay(View optionsPanel, View divider, View programInfo, View mOverlayTimeContainer, Animation mFadeAnimation) {
        topOverlayVisibilityChange(new View[]{optionsPanel, divider, programInfo}, mFadeAnimation, View.GONE);
        // In portrait the bar sits under the video, so the time container stays above it.
        realignView(mOverlayTimeContainer, RelativeLayout.ABOVE, R.id.bar_container);
    }

    @Override
    public void showTopOverlay(View optionsPanel, View divider, View programInfo, View mOverlayTimeContainer, Animation mFadeAnimation) {
        topOverlayVisibilityChange(new View[]{optionsPanel, divider, programInfo}, mFadeAnimation, View.VISIBLE);
        realignView(mOverlayTimeContainer, RelativeLayout.ABOVE, R.id.bar_container);
    }

    @Override
    public void toggleForcedOrientation(Activity activity) {
        //just override activity orientation to landscape orientation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
