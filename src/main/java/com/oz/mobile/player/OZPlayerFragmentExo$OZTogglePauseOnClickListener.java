package com.oz.mobile.player;

import android.view.View;

/**
 * Play/pause (stop on live streams): pauseVideo shows the play icon; starting again shows pause, or
 * stop for live, and restarts the progress loop. Does nothing before a player exists.
 */
class OZPlayerFragmentExo$OZTogglePauseOnClickListener implements View.OnClickListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZTogglePauseOnClickListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (this.fragment.player == null) {
			return;
		}
		this.fragment.pausedByButton = this.fragment.player.b().isPlaying();
		if (this.fragment.player.b().isPlaying()) {
			this.fragment.pauseVideo();
		} else {
			this.fragment.player.b().start();
			this.fragment.togglePlayPauseIcon(false);
			this.fragment.handler.sendEmptyMessage(OZPlayerFragmentExo.UPDATE_PROGRESS);
		}
	}
}
