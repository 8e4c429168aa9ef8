// Stands in for Pusher's WebSocket service (Channels protocol 7): connection, public and private channels, client events, ping.
package standin.server;

import com.driver.Rest.ApiUrls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Clients connect to ws://127.0.0.1:port/app/KEY. Private channels need the token that PusherAuth
 * signed for this socket; "client-*" events on them go to the channel's other subscribers, as
 * Pusher relays them. Any WebSocket or Pusher client can subscribe alongside the app.
 */
public class PusherServer extends WebSocketServer {

    private final Map<WebSocket, String> socketIds = new ConcurrentHashMap<>();
    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<>();
    private volatile Exception failure;

    public PusherServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts listening, and returns once the port is bound. */
    @Override
    public void start() {
        super.start();
        try {
            for (int i = 0; i < 250 && failure == null && selector() == null; i++) Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null || selector() == null) throw new IllegalStateException("the Pusher stand-in cannot listen on port " + getPort(), failure);
    }

    @Override
    public void stop() {
        try {
            super.stop(1000);
            Selector selector = selector();
            if (selector != null) selector.close(); // frees the port, which this library version leaves bound
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The library's selector, which it opens once the port is bound (and never closes). */
    private Selector selector() {
        try {
            Field field = WebSocketServer.class.getDeclaredField("selector");
            field.setAccessible(true);
            return (Selector) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor().split("\\?")[0];
        if (!path.equals("/app/" + ApiUrls.PUSHER_KEY)) {
            conn.send(error(4001, "App key not in this cluster"));
            CompletableFuture.runAsync(() -> conn.close(4001, "App key not in this cluster")); // not within onOpen: the library's decoder fails on that
            return;
        }
        String socketId = ThreadLocalRandom.current().nextInt(1_000_000_000) + "." + ThreadLocalRandom.current().nextInt(1_000_000_000);
        socketIds.put(conn, socketId);
        send(conn, "pusher:connection_established", null, "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        socketIds.remove(conn);
        channels.values().forEach(subscribers -> subscribers.remove(conn));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String socketId = socketIds.get(conn);
        if (socketId == null) return;
        JsonObject msg;
        try {
            msg = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send(error(null, "Invalid JSON"));
            return;
        }
        String event = string(msg, "event");
        if (event.equals("pusher:ping")) {
            send(conn, "pusher:pong", null, "{}");
        } else if (event.equals("pusher:subscribe")) {
            subscribe(conn, socketId, data(msg));
        } else if (event.equals("pusher:unsubscribe")) {
            Set<WebSocket> subscribers = channels.get(string(data(msg), "channel"));
            if (subscribers != null) subscribers.remove(conn);
        } else if (event.startsWith("client-")) {
            String channel = string(msg, "channel");
            Set<WebSocket> subscribers = channels.getOrDefault(channel, Set.of());
            // Only private channels take client events here. Pusher also relays them on presence
            // channels.
            if (!channel.startsWith("private-") || !subscribers.contains(conn)) {
                conn.send(error(null, "Client event rejected - only supported on private channels you are subscribed to"));
                return;
            }
            JsonElement data = msg.get("data");
            String text = data == null ? "{}" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
            for (WebSocket other : subscribers) {
                if (other != conn) send(other, event, channel, text);
            }
        }
    }

    private void subscribe(WebSocket conn, String socketId, JsonObject data) {
        String channel = string(data, "channel");
        // Presence channels, which Pusher supports, are refused here, as is a subscribe with no
        // channel name.
        if (channel.isEmpty() || channel.startsWith("presence-")) {
            conn.send(error(null, "Public and private channels only"));
            return;
        }
        if (channel.startsWith("private-") && !string(data, "auth").equals(PusherAuth.token(socketId, channel))) {
            conn.send(error(null, "Invalid signature for channel '" + channel + "'"));
            return;
        }
        channels.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(conn);
        send(conn, "pusher_internal:subscription_succeeded", channel, "{}");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) failure = ex;
        System.err.println("Pusher stand-in: " + ex);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    /** A message's data, sent as an object or as a JSON string. */
    private static JsonObject data(JsonObject msg) {
        JsonElement data = msg.get("data");
        if (data != null && data.isJsonPrimitive()) data = JsonParser.parseString(data.getAsString());
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    /** Sends an event whose data is a JSON string, as Pusher sends it. */
    private static void send(WebSocket conn, String event, String channel, String data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("event", event);
        if (channel != null) msg.addProperty("channel", channel);
        msg.addProperty("data", data);
        try {
            conn.send(msg.toString());
        } catch (RuntimeException closed) {
            // the subscriber went away meanwhile; onClose drops it
        }
    }

    private static String error(Integer code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("message", message);
        JsonObject msg = new JsonObject();
        msg.addProperty("event", "pusher:error");
        msg.add("data", data);
        return msg.toString();
    }
}
