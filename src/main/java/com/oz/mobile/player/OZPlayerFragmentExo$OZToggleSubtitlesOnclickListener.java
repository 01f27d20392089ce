/*
 * Click listener that flips subtitles by passing the negation of the fragment's current
 * subtitlesEnabled flag to toggleSubtitles.
 */
package com.oz.mobile.player;

import android.view.View;

/**
 * Turns subtitles on or off.
 */
class OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener implements View.OnClickListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		// The flag is read at click time, so each tap inverts whatever state is current.
		this.fragment.toggleSubtitles(!this.fragment.subtitlesEnabled);
	}
}
