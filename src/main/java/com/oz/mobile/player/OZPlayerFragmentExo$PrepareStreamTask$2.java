package com.oz.mobile.player;

import com.a.a_2;
import com.oz.eon.jordan.R;
import com.oz.mobile.util.OZUtils;

/**
 * On-demand streams that start at segment 0 begin at the left end of the bar, at time 0.
 */
class OZPlayerFragmentExo$PrepareStreamTask$2 implements Runnable {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$PrepareStreamTask$2(OZPlayerFragmentExo$PrepareStreamTask task) {
		this.fragment = task.fragment;
	}

	public void run() {
		fragment.seekbar.setProgress(0);
		fragment.aQuery.b(R.id.begintime).d().a((CharSequence) OZUtils.runtimeFormat(0));
	}
}
