package com.oz.mobile.player;

import android.view.View;

/**
 * Sends this video to the connected Cast device from its start, playing at once.
 */
class OZPlayerFragmentExo$OZAddToPlaylistOnClickListener implements View.OnClickListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZAddToPlaylistOnClickListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		this.fragment.loadRemoteMedia(this.fragment.chromeCastStream, 0, true, this.fragment.currentMediaType);
	}
}
