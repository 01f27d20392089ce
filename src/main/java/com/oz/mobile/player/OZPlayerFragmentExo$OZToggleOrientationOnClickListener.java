package com.oz.mobile.player;

import android.view.View;

/**
 * The orientation icon forces the other orientation; wasOrientationForced() reports it after.
 */
class OZPlayerFragmentExo$OZToggleOrientationOnClickListener implements View.OnClickListener {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$OZToggleOrientationOnClickListener(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		this.fragment.playerView.toggleForcedOrientation(this.fragment.getActivity());
	}
}
