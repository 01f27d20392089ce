/*
 * Turns a master HLS URL into a chosen variant playlist on a worker thread and stores what it
 * learns on the fragment before playback starts. doInBackground parses the profiles and picks one
 * with getClosest(2500) on Wi‑Fi or getClosest(1000) otherwise. It then parses that playlist for
 * its segment count and live flag, posts seek-bar and time-label updates to the UI thread, and
 * builds the local and cast URLs with a start offset. onPostExecute stores the chosen profile URL
 * as profileStream, calls onStreamReady and starts progress updates. A parse failure is tracked as
 * a playback error and returns an empty string.
 */
package com.oz.mobile.player;

import android.os.AsyncTask;

import com.a.a_2;
import com.oz.eon.jordan.R;
import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSProfile;
import com.oz.hlsparser.OZHLSProfiles;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.metrics.OZTracker;

import java.io.IOException;

class OZPlayerFragmentExo$PrepareStreamTask extends AsyncTask<String, String, String> {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$PrepareStreamTask(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	protected String doInBackground(String... urls) {
		OZHLSProfiles parsedProfiles;
		try {
			// urls[0] is the master URL passed by startPlaying.
			parsedProfiles = OZHLSParser.parseProfiles(urls[0]);
			this.fragment.profiles = parsedProfiles;
		} catch (IOException e) {
			OZTracker.trackPlayBackError(this.fragment.video, this.fragment.channel);
			// The empty string still reaches onPostExecute, which stores it as profileStream and
			// calls onStreamReady.
			return "";
		}
		OZHLSProfile profileToParse;

		boolean isOnWifi = OZNetworkMonitor.isConnectedWifi(fragment.context);
		if (isOnWifi) {
			// fragment.profiles is the same object as parsedProfiles, assigned just above.
			profileToParse = fragment.profiles.getClosest(2500);
		} else {
			profileToParse = parsedProfiles.getClosest(1000);
		}

		try {
			this.fragment.currentPlaylist = OZHLSParser.parsePlaylist(profileToParse.geturl());
			// The segment count is later used to turn seek-bar progress into a start segment and
			// into wall-clock time for live streams.
			this.fragment.currentSegmentCount = this.fragment.currentPlaylist.getSegmentCount();
			this.fragment.liveStream = this.fragment.currentPlaylist.isLive();
			// isAdded guards getActivity, which is null once the fragment is detached; while
			// detached the UI updates are skipped.
			if ((this.fragment.liveStream) && (this.fragment.isAdded())) {
				this.fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// Live starts at the right end of the bar, which then gives offset 1 from the
						// edge.
						fragment.seekbar.setProgress(OZPlayerFragmentExo.SEEK_BAR_MAX);
						fragment.aQuery.b(R.id.begintime).d().a((CharSequence) "LIVE");
						fragment.updateLiveStreamUrl(OZPlayerFragmentExo.SEEK_BAR_MAX);
					}
				});
			} else {
				// A nonzero currentStartSegment means a live seek set the position, so the bar and
				// the begin label are left as they are.
				if ((this.fragment.currentStartSegment == 0) && (this.fragment.isAdded())) {
					this.fragment.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// On-demand streams that start at segment 0 begin at the left end of
							// the bar, at time 0.
							fragment.seekbar.setProgress(0);
							fragment.aQuery.b(R.id.begintime).d().a((CharSequence) OZUtils.runtimeFormat(0));
						}
					});
				}
				if (this.fragment.isAdded()) {
					this.fragment.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// Runs on the UI thread because the TextView may only be touched
							// there.
							fragment.endTime.setText(OZUtils.runtimeFormat(fragment.video.getDuration()));

							fragment.aQuery.b(R.id.begintime).d();
							fragment.aQuery.b(R.id.endtime).d();
							fragment.aQuery.b(R.id.time_divider).d();
						}
					});
				}
			}
		} catch (IOException e) {
			OZTracker.trackPlayBackError(this.fragment.video, this.fragment.channel);
			return "";
		}
		// Offset choice: a start segment set by a live seek wins, a fresh live stream gets offset
		// 3, and on-demand content uses the plain URLs. For example, currentStartSegment 12 gives
		// the profile URL plus "&offset=12".
		if (this.fragment.currentStartSegment != 0) {
			// LOCAL_SERVER builds on the chosen profile URL, while chromeCastStream builds on the
			// master streamURL so the receiver can pick its own variant.
			this.fragment.LOCAL_SERVER = (profileToParse.geturl() + "&offset=" + this.fragment.currentStartSegment);
			this.fragment.chromeCastStream = (fragment.streamURL + "&offset=" + this.fragment.currentStartSegment);
		} else if (fragment.currentPlaylist.isLive()) {
			this.fragment.LOCAL_SERVER = (profileToParse.geturl() + "&offset=3");
			this.fragment.chromeCastStream = (fragment.streamURL + "&offset=3");
		} else {
			this.fragment.LOCAL_SERVER = profileToParse.geturl();
			this.fragment.chromeCastStream = fragment.streamURL;
		}
		return profileToParse.geturl();
	}

	/**
	 * Runs on the UI thread. Argument and state exceptions from starting playback are printed and
	 * swallowed, so a failed start does not crash the activity.
	 */
	protected void onPostExecute(String profileUrl) {
		super.onPostExecute(profileUrl);

		try {
			fragment.profileStream = profileUrl;
			this.fragment.onStreamReady();
			// Starts the periodic seek-bar and time-label refresh through the fragment's handler.
			this.fragment.handler.sendEmptyMessage(OZPlayerFragmentExo.UPDATE_PROGRESS);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
