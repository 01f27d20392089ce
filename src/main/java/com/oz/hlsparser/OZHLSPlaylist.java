package com.oz.hlsparser;

/** What the player reads from a media playlist. */
public class OZHLSPlaylist {

	private final int segmentCount;
	private final boolean live;

	public OZHLSPlaylist(int segmentCount, boolean live) {
		this.segmentCount = segmentCount;
		this.live = live;
	}

	/** The number of #EXTINF segments. */
	public int getSegmentCount() {
		return segmentCount;
	}

	/** True when the playlist has no #EXT-X-ENDLIST (it still grows). */
	public boolean isLive() {
		return live;
	}
}
