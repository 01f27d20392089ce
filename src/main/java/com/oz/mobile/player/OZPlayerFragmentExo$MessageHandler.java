package com.oz.mobile.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The progress loop on the main thread. UPDATE_PROGRESS refreshes the seek bar and times and comes
 * back at the next whole second while the video plays; FADE_OUT hides the top overlay.
 */
class OZPlayerFragmentExo$MessageHandler extends Handler {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$MessageHandler(OZPlayerFragmentExo fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case OZPlayerFragmentExo.FADE_OUT:
			this.fragment.playerView.hideTopOverlay(0);
			break;
		case OZPlayerFragmentExo.UPDATE_PROGRESS:
			int position = this.fragment.setProgress();
			// Only one loop runs however often it is sent; it stops while dragging or paused.
			removeMessages(OZPlayerFragmentExo.UPDATE_PROGRESS);
			if (!this.fragment.dragging && this.fragment.player != null && this.fragment.player.b().isPlaying()) {
				sendEmptyMessageDelayed(OZPlayerFragmentExo.UPDATE_PROGRESS, 1000 - (position % 1000));
			}
			break;
		}
	}
}
