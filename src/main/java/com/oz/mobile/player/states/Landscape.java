/*
 * Landscape state of the player's orientation states, where each override performs the landscape
 * side of a layout change. orientationChange replaces the player's state with a new Portrait and
 * makes the top overlay visible. The hide and show methods set the options panel, divider and
 * program info to GONE or VISIBLE with the fade animation, and re-anchor the time container
 * through inherited helpers.
 */
package com.oz.mobile.player.states;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.oz.eon.jordan.R;
import com.oz.mobile.player.OZPlayerLayout;

public class Landscape extends PlayerOrientation {

    @Override
    public void orientationChange(OZPlayerLayout player, View topOverlay, View barOverlay, boolean isPlaying) {
        player.setOrientation(new Portrait());
        topOverlay.setVisibility(View.VISIBLE);
        realignView(barOverlay, RelativeLayout.ABOVE, R.id.bar_container);
    }

    @Override
    public String orientation(OZPlayerLayout player) {
        return "Landscape";
    }

    @Override
    public void hideTopOverlay(View optionsPanel, View divider, View programInfo, View mOverlayTimeContainer, Animation mFadeAnimation) {
        topOverlayVisibilityChange(new View[]{optionsPanel, divider, programInfo}, mFadeAnimation, View.GONE);
        // With the top panels hidden, the time container is pinned to the parent's bottom.
        // showTopOverlay anchors it back above bar_container.
        realignView(mOverlayTimeContainer, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    @Override
    public void showTopOverlay(View optionsPanel, View divider, View programInfo, View mOverlayTimeContainer, Animation mFadeAnimation) {
        topOverlayVisibilityChange(new View[]{optionsPanel, divider, programInfo}, mFadeAnimation, View.VISIBLE);
        realignView(mOverlayTimeContainer, RelativeLayout.ABOVE, R.id.bar_container);
    }

    @Override
    public void toggleForcedOrientation(Activity activity) {
        //just override activity orientation to portrait orientation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
