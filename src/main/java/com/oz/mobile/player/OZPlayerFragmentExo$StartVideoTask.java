/*
 * Defers player start-up by one pass through AsyncTask: doInBackground does nothing, and
 * onPostExecute does the work on the UI thread. For remote playback it hides the video surface;
 * for local playback it rebuilds the player. An exception during the rebuild is tracked as a
 * playback error and hides the spinner. A playback-started event is sent only for signed-in users.
 */
package com.oz.mobile.player;

import android.os.AsyncTask;
import android.view.View;

import com.oz.api.OZDataSingleton2;
import com.oz.eon.jordan.R;
import com.oz.mobile.util.metrics.OZTracker;

class OZPlayerFragmentExo$StartVideoTask extends AsyncTask<String, String, String> {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$StartVideoTask(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	protected String doInBackground(String... params) {
		return "";
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (this.fragment.mLocation == OZPlayerFragmentExo$PlaybackLocation.REMOTE) {
			this.fragment.contentView.findViewById(R.id.surface_view).setVisibility(View.GONE);
		} else {
			this.fragment.contentView.findViewById(R.id.surface_view).setVisibility(View.VISIBLE);

			try {
				// Releasing first matters: preparePlayer builds a new player only when player is
				// null, and releasePlayer saves playerPosition so the new player resumes there.
				this.fragment.releasePlayer();
				this.fragment.preparePlayer();

				if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
					this.fragment.triggerPlaybackStartedEvent();
				}
			} catch (Exception e) {
				OZTracker.trackPlayBackError(this.fragment.video, this.fragment.channel);
				this.fragment.hideSpinner();
			}
		}
	}
}
