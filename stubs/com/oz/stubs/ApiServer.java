/*
 * Stand-in for the club's API server, not the real service: a small JDK HTTP server on 127.0.0.1
 * that answers the app's requests from the data in stubs/data/ (channels, videos, slots, users,
 * moments in pages of 20) and serves the files under it (HLS playlists in hls/, images, stats).
 * Agreeing to the terms and saving the last visited channel change the user it keeps in memory,
 * and a watch position the RealtimeServer hands on becomes that video's user_info.position;
 * it signs private realtime subscriptions and, when a live slot ends, publishes that through the
 * RealtimeServer. Paths are relative to the working directory (the project root).
 */
package com.oz.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;


public class ApiServer {

    /** Where the data lives, relative to the project root. */
    public static final String DATA = "stubs/data/";
    /** The realtime app key: the value of R.string.realtime_key. */
    public static final String KEY = "oz-local-key";
    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final String baseUrl;
    /** "channels", "videos", "slots", "users": id -> object, in file order. */
    private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    /** "videos" / "channels": id -> its moments. */
    private final JSONObject moments;
    private volatile RealtimeServer realtime;

    private ApiServer(int port) throws IOException, JSONException {
        for (String table : new String[] {"channels", "videos", "slots", "users"}) {
            JSONArray rows = new JSONArray(readData(table + ".json"));
            Map<String, JSONObject> byId = new LinkedHashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                byId.put(rows.getJSONObject(i).getString("id"), rows.getJSONObject(i));
            }
            tables.put(table, byId);
        }
        moments = new JSONObject(readData("moments.json"));
        baseUrl = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the data and starts serving on 127.0.0.1:port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The realtime server that hears about ended live slots; it hands watch positions back. */
    public void setRealtime(RealtimeServer rt) {
        realtime = rt;
        rt.api = this;
    }

    /** A client-video-position event's data: {"videoId", "position" in seconds}. */
    void savePosition(JSONObject data) throws JSONException {
        JSONObject video = tables.get("videos").get(data.getString("videoId"));
        if (video != null) {
            video.getJSONObject("user_info").put("position", data.getInt("position"));
        }
    }

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA + name).toPath()), "UTF-8");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String[] p = path.split("/");
        boolean get = exchange.getRequestMethod().equals("GET");
        try {
            Map<String, String> form = form(get ? exchange.getRequestURI().getRawQuery() : read(exchange.getRequestBody()));
            Object answer = get ? get(p, form) : post(p, form);
            File file = new File(DATA + path);
            if (answer == null && get && !path.contains("..") && file.isFile()) {
                send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
            } else if (answer == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes("UTF-8"));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** GET {table}, {table}/{id}, {videos|channels}/{id}/moments?page=N; null when none of these. */
    private Object get(String[] p, Map<String, String> query) throws JSONException {
        Map<String, JSONObject> table = tables.get(p[0]);
        if (table == null || p.length > 3) {
            return null;
        }
        if (p.length == 1) {
            return new JSONArray(table.values());
        }
        if (p.length == 2) {
            return table.get(p[1]);
        }
        if (!p[2].equals("moments") || !moments.has(p[0])) {
            return null;
        }
        JSONArray all = moments.getJSONObject(p[0]).optJSONArray(p[1]);
        int count = all == null ? 0 : all.length();
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(count, page * PAGE_SIZE); i++) {
            slice.put(all.get(i));
        }
        String next = page * PAGE_SIZE < count ? baseUrl + p[0] + "/" + p[1] + "/moments?page=" + (page + 1) : null;
        return new JSONObject().put("moments", slice).put("next", next == null ? JSONObject.NULL : next);
    }

    /** POST users/{id}/terms, users/{id}/last_visited_channel, pusher/auth, slots/{id}/end. */
    private Object post(String[] p, Map<String, String> form) throws Exception {
        String route = p.length == 3 ? p[0] + "/*/" + p[2] : String.join("/", p);
        JSONObject user = p.length == 3 ? tables.get("users").get(p[1]) : null;
        switch (route) {
            case "users/*/terms":
                if (user == null) {
                    return null;
                }
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                return user.put("latest_terms_agreed", true).put("terms_agreed_at", iso.format(new Date()));
            case "users/*/last_visited_channel":
                return user == null ? null : user.put("last_visited_channel_id", form.get("channel_id"));
            case "pusher/auth":
                return new JSONObject().put("auth", KEY + ":" + RealtimeServer.sign(RealtimeServer.SECRET, form.get("socket_id") + ":" + form.get("channel_name")));
            case "slots/*/end":
                if (!tables.get("slots").containsKey(p[1])) {
                    return null;
                }
                if (realtime != null) {
                    realtime.publish(p[1], "live-event-ended", new JSONObject().put("id", p[1]).toString());
                }
                return new JSONObject().put("id", p[1]);
            default:
                return null;
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String contentType(String path) {
        if (path.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        return path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
