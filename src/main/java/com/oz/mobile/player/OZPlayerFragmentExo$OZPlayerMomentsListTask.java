/*
 * Loads the moments for the fragment's current video on a worker thread, then fills or refreshes
 * the fragment's moment list on the UI thread. doInBackground writes its result into the shared
 * fragment.moments field, and onPostExecute and setLoadingIndicatorFooter read it back from there.
 * A missing or empty result leaves the list as it is. In that case the empty layout is shown, but
 * only when the video is playable locally and allows moments.
 */
package com.oz.mobile.player;

import android.os.AsyncTask;

import com.oz.api.OZAPI2;
import com.oz.eon.jordan.R;
import com.oz.mobile.ui.list.OZEndlessScrollListener;

/**
 * The refresh flag chooses between the first load, which attaches the adapter and scroll listener,
 * and refilling an adapter that is already attached.
 */
class OZPlayerFragmentExo$OZPlayerMomentsListTask extends AsyncTask<Void, Void, Void> {
	private boolean refresh;
	final OZPlayerFragmentExo fragment;

	public OZPlayerFragmentExo$OZPlayerMomentsListTask(OZPlayerFragmentExo fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	protected Void doInBackground(Void... params) {
		// With no video there is no moments link to fetch, so moments is left as it was and
		// onPostExecute works with that earlier value.
		if (this.fragment.video == null) {
			return null;
		}
		// Runs off the UI thread; the result replaces the fragment's moments field, which both
		// onPostExecute and the footer logic read.
		this.fragment.moments = OZAPI2.getMomentsUsingUrl(this.fragment.video.getLinks().getMoments());
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A null response, a null list and an empty list are handled the same way.
		if ((this.fragment.moments == null) || (this.fragment.moments.getMoments() == null) || (this.fragment.moments.getMoments().size() <= 0)) {
			if ((this.fragment.isPlayable()) && (this.fragment.video.isAllowMoments())) {
				this.fragment.displayEmptyLayout();
			}
			return;
		}
		// Refresh replaces the rows and pages on from the new moments. The first load also attaches
		// the adapter and sets adapterInitialized.
		if (this.refresh) {
			this.fragment.listAdapter.initData(this.fragment.moments.getMoments(), true);
			this.fragment.listAdapter.notifyDataSetChanged();
			this.fragment.listView.setOnScrollListener(new OZEndlessScrollListener(this.fragment.moments, true));
		} else {
			this.fragment.listView.setAdapter(this.fragment.listAdapter);
			OZEndlessScrollListener scrollListener = new OZEndlessScrollListener(this.fragment.moments, true);
			this.fragment.listView.setOnScrollListener(scrollListener);
			// On the first load the adapter's flag follows isPlayable(), while a refresh always
			// passes true.
			this.fragment.listAdapter.initData(this.fragment.moments.getMoments(), this.fragment.isPlayable());
			this.fragment.adapterInitialized = true;
		}
		setLoadingIndicatorFooter();
		if (this.fragment.moments.getMoments().size() > 0) {
			this.fragment.calculateContentViewHeight();
			this.fragment.setScrollViewCallbacks();
		}
	}

	/**
	 * Adds a footer only when the list has none, so repeated loads don't stack footers. Fewer than
	 * 20 moments hides the loading indicator, and exactly one moment also gets
	 * single_clip_footer_height. With 20 or more the indicator is shown so more pages can load.
	 */
	private void setLoadingIndicatorFooter() {
		// getActivity and getResources need an attached fragment, so a detached fragment gets no
		// footer changes.
		if (this.fragment.isAdded()) {
			int footerHeight;
			if (this.fragment.listView.getFooterViewsCount() == 0) {
				this.fragment.listView.addLoadingIndicatorFooter(this.fragment.getActivity());
			}
			if (this.fragment.moments.getMoments().size() < 20) {
				this.fragment.listView.hideLoadingIndicator();
				if (this.fragment.moments.getMoments().size() == 1) {
					footerHeight = (int) this.fragment.getResources().getDimension(R.dimen.single_clip_footer_height);
					this.fragment.listView.setLoadingIndicatorFooterHeight(footerHeight);
				}
			} else {
				this.fragment.listView.showLoadingIndicator();
			}
		}
	}
}
