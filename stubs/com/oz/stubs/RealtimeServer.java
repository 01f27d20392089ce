/*
 * Stand-in for the realtime (Pusher) server, not the real service: a small WebSocket server
 * speaking Pusher protocol 7 on 127.0.0.1. It accepts connections on /app/{key}, subscribes
 * and unsubscribes channels (private-* channels need the signature the API server gives),
 * answers pings, relays client-* events on private channels to the channel's other
 * subscribers (a client-video-position also goes to the ApiServer, which keeps it), and
 * publishes server events with publish().
 */
package com.oz.stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RealtimeServer extends WebSocketServer {

    /** The secret shared with the API server, which signs private-channel subscriptions. */
    public static final String SECRET = "oz-local-secret";

    private final String key;
    private final String secret;
    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<String, Set<WebSocket>>();
    private final AtomicInteger lastSocket = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    /** Keeps the watch positions; set by ApiServer.setRealtime. */
    volatile ApiServer api;

    private RealtimeServer(int port, String key, String secret) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.key = key;
        this.secret = secret;
        setReuseAddr(true);
    }

    /** Starts a server on 127.0.0.1:port and returns once it listens. */
    public static RealtimeServer start(int port, String key, String secret) {
        RealtimeServer server = new RealtimeServer(port, key, secret);
        server.start();
        try {
            server.started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (server.startError != null) {
            throw new IllegalStateException(server.startError);
        }
        return server;
    }

    @Override
    public void stop() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends a server event to every subscriber of the channel; data is the event's JSON text. */
    public void publish(String channel, String event, String data) {
        Set<WebSocket> subscribers = channels.get(channel);
        if (subscribers != null) {
            String message = message(event, channel, data);
            for (WebSocket socket : subscribers) {
                // a subscriber that is closing but not yet removed by onClose gets nothing
                if (socket.isOpen()) {
                    socket.send(message);
                }
            }
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().split("\\?")[0].equals("/app/" + key)) {
            conn.close(4001, "App key not in use");
            return;
        }
        int n = lastSocket.incrementAndGet();
        String socketId = n + "." + n;
        conn.setAttachment(socketId);
        conn.send(message("pusher:connection_established", null,
                "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}"));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JSONObject message = new JSONObject(text);
            String event = message.getString("event");
            if (event.equals("pusher:ping")) {
                conn.send(message("pusher:pong", null, "{}"));
            } else if (event.equals("pusher:subscribe")) {
                subscribe(conn, message.getJSONObject("data"));
            } else if (event.equals("pusher:unsubscribe")) {
                Set<WebSocket> subscribers = channels.get(message.getJSONObject("data").getString("channel"));
                if (subscribers != null) {
                    subscribers.remove(conn);
                }
            } else if (event.startsWith("client-")) {
                String channel = message.getString("channel");
                Set<WebSocket> subscribers = channels.get(channel);
                if (channel.startsWith("private-") && subscribers != null && subscribers.contains(conn)) {
                    if (event.equals("client-video-position") && api != null) {
                        api.savePosition(new JSONObject(message.getString("data")));
                    }
                    for (WebSocket socket : subscribers) {
                        if (socket != conn && socket.isOpen()) {
                            socket.send(text);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // not a protocol message: ignored
        }
    }

    private void subscribe(WebSocket conn, JSONObject data) throws JSONException {
        String channel = data.getString("channel");
        if (channel.startsWith("private-")) {
            String expected = key + ":" + sign(secret, conn.<String>getAttachment() + ":" + channel);
            if (!expected.equals(data.optString("auth"))) {
                conn.send(message("pusher:error", null,
                        "{\"code\":null,\"message\":\"Invalid signature for channel " + channel + "\"}"));
                return;
            }
        }
        Set<WebSocket> subscribers = channels.get(channel);
        if (subscribers == null) {
            channels.putIfAbsent(channel, new CopyOnWriteArraySet<WebSocket>());
            subscribers = channels.get(channel);
        }
        subscribers.add(conn);
        conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
    }

    /** Hex HMAC-SHA256 of the text with the secret; the API server's pusher/auth signs with it too. */
    public static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A protocol message; data is sent as a JSON-encoded string, as protocol 7 wants. */
    private static String message(String event, String channel, String data) {
        try {
            JSONObject message = new JSONObject().put("event", event).put("data", data);
            if (channel != null) {
                message.put("channel", channel);
            }
            return message.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> subscribers : channels.values()) {
            subscribers.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null && started.getCount() > 0) {
            startError = ex;
            started.countDown();
        }
    }
}
