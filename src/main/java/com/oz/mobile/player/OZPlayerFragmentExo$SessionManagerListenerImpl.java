/*
 * Relays Cast session callbacks to the owning fragment. A started or resumed session is first
 * stored in mCastSession, and only then is onApplicationConnected called. A failed start, a failed
 * resume or an ended session calls onApplicationDisconnected and leaves mCastSession as it was.
 */
package com.oz.mobile.player;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Cast session callbacks: a started or resumed session takes playback over, a failed or ended one
 * gives it back to the phone. The other callbacks need nothing.
 */
class OZPlayerFragmentExo$SessionManagerListenerImpl implements SessionManagerListener<CastSession> {
	final OZPlayerFragmentExo fragment;

	OZPlayerFragmentExo$SessionManagerListenerImpl(OZPlayerFragmentExo fragment) {
		this.fragment = fragment;
	}

	public void onSessionStarting(CastSession session) {
	}

	public void onSessionStarted(CastSession session, String sessionId) {
		// The session is stored first, so onApplicationConnected sees this session in mCastSession
		// when it runs.
		this.fragment.mCastSession = session;
		this.fragment.onApplicationConnected();
	}

	public void onSessionStartFailed(CastSession session, int error) {
		// A failed start does not touch mCastSession; only the fragment's disconnect handling
		// runs.
		this.fragment.onApplicationDisconnected();
	}

	public void onSessionEnding(CastSession session) {
	}

	public void onSessionEnded(CastSession session, int error) {
		this.fragment.onApplicationDisconnected();
	}

	public void onSessionResuming(CastSession session, String sessionId) {
	}

	public void onSessionResumed(CastSession session, boolean wasSuspended) {
		this.fragment.mCastSession = session;
		this.fragment.onApplicationConnected();
	}

	public void onSessionResumeFailed(CastSession session, int error) {
		this.fragment.onApplicationDisconnected();
	}

	/**
	 * A suspended session calls nothing here, and only an end or a failed start or resume reaches
	 * onApplicationDisconnected.
	 */
	public void onSessionSuspended(CastSession session, int reason) {
	}
}
