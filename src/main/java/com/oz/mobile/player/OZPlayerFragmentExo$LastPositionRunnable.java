package com.oz.mobile.player;

/**
 * Reports the resume position, then comes back after lastPositionDelay ms until it is removed.
 */
class OZPlayerFragmentExo$LastPositionRunnable implements Runnable {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$LastPositionRunnable(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void run() {
		this.fragment.recordLastPosition();
		this.fragment.lastPositionHandler.postDelayed(this, this.fragment.lastPositionDelay);
	}
}
