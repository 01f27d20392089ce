package com.oz.mobile.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the video shows the top overlay, or hides it. The tap ends on ACTION_UP; a drag that the
 * list takes over ends with ACTION_CANCEL and toggles nothing.
 */
class OZPlayerFragmentExo$OZToggleTopOverlayOnClickListener implements View.OnTouchListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZToggleTopOverlayOnClickListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.fragment.playerView.toggleTopOverlay();
		}
		return true;
	}
}
