package com.oz.hlsparser;

import com.oz.api.OZHttp;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches HLS playlists over HTTP and reads what the player needs from them: the variants of a
 * master playlist, and the segment count and live flag of a media playlist. Blocking: call it off
 * the main thread.
 */
public class OZHLSParser {

	/** BANDWIDTH in an attribute list (not AVERAGE-BANDWIDTH). */
	private static final Pattern BANDWIDTH = Pattern.compile("(?:^|,)BANDWIDTH=(\\d+)");

	/**
	 * Reads a master playlist. Each #EXT-X-STREAM-INF line and the URI line after it give one
	 * profile; the bandwidth is turned into kbit/s and a relative URI is resolved against the
	 * playlist URL.
	 */
	public static OZHLSProfiles parseProfiles(String url) throws IOException {
		List<OZHLSProfile> profiles = new ArrayList<OZHLSProfile>();
		Integer bandwidth = null;
		for (String line : fetch(url)) {
			if (line.startsWith("#EXT-X-STREAM-INF:")) {
				Matcher m = BANDWIDTH.matcher(line.substring("#EXT-X-STREAM-INF:".length()));
				bandwidth = m.find() ? Integer.parseInt(m.group(1)) / 1000 : 0;
			} else if (bandwidth != null && !line.isEmpty() && !line.startsWith("#")) {
				profiles.add(new OZHLSProfile(bandwidth, new URL(new URL(url), line).toString()));
				bandwidth = null;
			}
		}
		// A media playlist (a live stream reloaded at an offset) is its own one profile.
		if (profiles.isEmpty()) {
			profiles.add(new OZHLSProfile(0, url));
		}
		return new OZHLSProfiles(profiles);
	}

	/** Reads a media playlist: one segment per #EXTINF; live when there is no #EXT-X-ENDLIST. */
	public static OZHLSPlaylist parsePlaylist(String url) throws IOException {
		int segments = 0;
		boolean ended = false;
		for (String line : fetch(url)) {
			if (line.startsWith("#EXTINF")) {
				segments++;
			} else if (line.startsWith("#EXT-X-ENDLIST")) {
				ended = true;
			}
		}
		return new OZHLSPlaylist(segments, !ended);
	}

	/** GET of the URL as trimmed lines; any answer but 2xx is an IOException. */
	private static List<String> fetch(String url) throws IOException {
		String body = OZHttp.request("GET", url, null);
		if (body == null) {
			throw new IOException("No playlist at " + url);
		}
		return Arrays.asList(body.trim().split("\\s*\n\\s*"));
	}
}
