package com.oz.mobile.player;

import android.view.View;

/**
 * Opens the moment editor at the current position.
 */
class OZPlayerFragmentExo$OZCreateMomentListener implements View.OnClickListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZCreateMomentListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		this.fragment.createMoment();
	}
}
