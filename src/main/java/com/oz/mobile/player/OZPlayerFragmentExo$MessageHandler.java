package com.oz.mobile.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The progress loop on the main thread. UPDATE_PROGRESS (2) refreshes the seek bar and times and
 * comes back at the next whole second while the video plays; FADE_OUT (1) hides the top overlay.
 */
class OZPlayerFragmentExo$MessageHandler extends Handler {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$MessageHandler(OZPlayerFragmentExo fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.fragment.playerView.hideTopOverlay(0);
			break;
		case 2:
			int position = this.fragment.setProgress();
			// Only one loop runs however often 2 is sent; it stops while dragging or paused.
			removeMessages(2);
			if (!this.fragment.dragging && this.fragment.player != null && this.fragment.player.b().isPlaying()) {
				sendEmptyMessageDelayed(2, 1000 - (position % 1000));
			}
			break;
		}
	}
}
