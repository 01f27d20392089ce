package com.oz.mobile.player.states;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.oz.mobile.player.OZPlayerLayout;

/**
 * Orientation state of OZPlayerLayout (Portrait or Landscape): how its overlays are shown, hidden
 * and re-anchored. orientationChange installs the other state.
 */
public abstract class PlayerOrientation {

    public abstract void orientationChange(OZPlayerLayout player, View topOverlay, View barOverlay, boolean isPlaying);

    /** The state's name, "Portrait" or "Landscape". */
    public abstract String orientation(OZPlayerLayout player);

    public abstract void hideTopOverlay(View optionsPanel, View divider, View programInfo, View mOverlayTimeContainer, Animation mFadeAnimation);

    public abstract void showTopOverlay(View optionsPanel, View divider, View programInfo, View mOverlayTimeContainer, Animation mFadeAnimation);

    public abstract void toggleForcedOrientation(Activity activity);

    /**
     * Anchors the view with the vertical rule verb (anchor RelativeLayout.TRUE for a parent rule) and
     * drops the competing one, ABOVE or ALIGN_PARENT_BOTTOM. The view must sit in a RelativeLayout.
     */
    protected void realignView(View view, int verb, int anchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.removeRule(verb == RelativeLayout.ABOVE ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ABOVE);
        params.addRule(verb, anchor);
        view.setLayoutParams(params);
    }

    /** Shows or hides the views together, each running the fade animation. */
    protected void topOverlayVisibilityChange(View[] views, Animation animation, int visibility) {
        for (View view : views) {
            view.startAnimation(animation);
            view.setVisibility(visibility);
        }
    }
}
