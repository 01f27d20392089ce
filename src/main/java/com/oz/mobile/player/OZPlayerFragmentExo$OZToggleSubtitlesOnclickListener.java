package com.oz.mobile.player;

import android.view.View;

/**
 * Turns subtitles on or off. The icon shows only when the player has text tracks, so a player exists.
 */
class OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener implements View.OnClickListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		this.fragment.toggleSubtitles(!this.fragment.subtitlesEnabled);
	}
}
