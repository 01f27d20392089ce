package com.oz.hlsparser;

/** One variant stream of a master playlist. */
public class OZHLSProfile {

	/** In kbit/s. */
	final int bandwidth;
	final String url;

	public OZHLSProfile(int bandwidth, String url) {
		this.bandwidth = bandwidth;
		this.url = url;
	}

	/** The absolute URL of the variant's media playlist. */
	public String geturl() {
		return url;
	}
}
