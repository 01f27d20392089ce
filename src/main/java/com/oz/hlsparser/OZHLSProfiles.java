package com.oz.hlsparser;

import java.util.List;

/** The variant streams of a master playlist, in playlist order. */
public class OZHLSProfiles {

	final List<OZHLSProfile> profiles;

	public OZHLSProfiles(List<OZHLSProfile> profiles) {
		this.profiles = profiles;
	}

	/**
	 * The profile whose bandwidth (kbit/s) is nearest to the given one; on a tie the first. Null when
	 * there are no profiles.
	 */
	public OZHLSProfile getClosest(int kbps) {
		OZHLSProfile closest = null;
		for (OZHLSProfile profile : profiles) {
			if (closest == null || Math.abs(profile.bandwidth - kbps) < Math.abs(closest.bandwidth - kbps)) {
				closest = profile;
			}
		}
		return closest;
	}
}
