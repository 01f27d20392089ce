// Stand-in for the ExoPlayer 1.x demo HlsRendererBuilder (com.google.android.exoplayer.demo.player, shortened
// to demo.a.k), not the real library: it decodes nothing; it fetches the playlist and reports its duration
// (the total of #EXTINF) and whether it has a subtitles rendition. A master playlist is followed to its first
// variant.
package com.google.android.exoplayer.demo.a;

import android.content.Context;

import com.oz.api.OZHttp;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class k implements i {

    private final String url;

    /** The context and user agent are not needed by the stand-in. */
    public k(Context context, String userAgent, String url) {
        this.url = url;
    }

    @Override
    public void a(final c player) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> lines = fetch(url);
                    boolean subtitles = hasSubtitles(lines);
                    String variant = firstVariant(lines);
                    if (variant != null) {
                        lines = fetch(new URL(new URL(url), variant).toString());
                        subtitles |= hasSubtitles(lines);
                    }
                    player.onRenderers(durationMs(lines), subtitles ? 1 : 0);
                } catch (IOException | NumberFormatException e) {
                    player.onRenderersError(e);
                }
            }
        }, "HlsRendererBuilder").start();
    }

    /** The URI after the first #EXT-X-STREAM-INF, or null for a media playlist. */
    private static String firstVariant(List<String> lines) {
        boolean streamInf = false;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = true;
            } else if (streamInf && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        return null;
    }

    private static boolean hasSubtitles(List<String> lines) {
        for (String line : lines) {
            if (line.startsWith("#EXT-X-MEDIA") && line.contains("TYPE=SUBTITLES")) {
                return true;
            }
        }
        return false;
    }

    /** The total of the #EXTINF durations ("#EXTINF:10.0," is 10 s). */
    private static long durationMs(List<String> lines) {
        double seconds = 0;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
            }
        }
        return Math.round(seconds * 1000);
    }

    private static List<String> fetch(String playlistUrl) throws IOException {
        String body = OZHttp.request("GET", playlistUrl, null);
        if (body == null) {
            throw new IOException("No playlist at " + playlistUrl);
        }
        return Arrays.asList(body.trim().split("\\s*\n\\s*"));
    }
}
