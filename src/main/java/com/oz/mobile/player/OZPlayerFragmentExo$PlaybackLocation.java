package com.oz.mobile.player;

/**
 * Where the video plays: on the phone or on a Cast device.
 */
enum OZPlayerFragmentExo$PlaybackLocation {
	LOCAL, REMOTE
}
