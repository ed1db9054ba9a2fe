// Stand-in for the app's real backend, for local runs and tests: the real-time part. It answers, on the
// backend replacement's port, the calls pubnub-gson 4.21.0 makes with setOrigin("127.0.0.1:<port>") and
// setSecure(false):
//   GET /v2/subscribe/{subKey}/{channels}/0?tt=..&tr=..&uuid=..   long-poll; tt=0 answers at once
//       {"t":{"t":"<timetoken>","r":1},"m":[]}; otherwise waits (at most 20 s) for messages newer than tt
//       on one of the comma-separated channels; each message is
//       {"a":"1","f":0,"i":"backend","p":{"t":"<tt>","r":1},"k":subKey,"c":channel,"b":channel,"d":payload}
//   GET /v2/presence/sub-key/{subKey}/channel/{channels}/heartbeat   {"status":200,"message":"OK","service":"Presence"}
//   GET /v2/presence/sub-key/{subKey}/channel/{channels}/leave       {"status":200,"message":"OK","action":"leave","service":"Presence"}
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PubSub {
    static final long POLL_MILLIS = 20000;

    public static class Message {
        public final String channel;
        public final JsonElement payload;
        public final long timetoken;
        Message(String channel, JsonElement payload, long timetoken) { this.channel = channel; this.payload = payload; this.timetoken = timetoken; }
    }

    /** Published messages, oldest first (the last 200). */
    public final List<Message> messages = new ArrayList<>();
    private long last;

    public synchronized long timetoken() { return last = Math.max(last + 1, System.currentTimeMillis() * 10000L); }

    public synchronized Message publish(String channel, JsonElement payload) {
        Message m = new Message(channel, payload, timetoken());
        messages.add(m);
        if (messages.size() > 200) messages.remove(0);
        System.out.println("PubNub publish on " + channel + ": " + payload);
        notifyAll();
        return m;
    }

    void handle(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String[] seg = path.split("/"); // "", "v2", "subscribe", subKey, channels, "0"  |  "", "v2", "presence", "sub-key", subKey, "channel", channels, action
        JsonObject out;
        if (seg.length >= 5 && seg[2].equals("subscribe")) {
            long tt = 0;
            try { tt = Long.parseLong(query.getOrDefault("tt", "0")); } catch (NumberFormatException ignored) { }
            try {
                // Any subscribe key is echoed back unchecked, and uuid and tr are ignored, whereas
                // PubNub rejects an unknown subscribe key.
                out = subscribe(seg[3], new HashSet<>(Arrays.asList(seg[4].split(","))), tt);
            } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        } else if (path.endsWith("/heartbeat") || path.endsWith("/leave")) {
            // Heartbeat and leave always succeed and keep no presence state, so no join or leave
            // events are ever produced, unlike PubNub.
            out = BackendServer.obj("status", 200, "message", "OK", "service", "Presence");
            if (path.endsWith("/leave")) out.addProperty("action", "leave");
        } else {
            // Any other path, including a publish request, gets a 404 here; messages enter only
            // through publish(), unlike PubNub, which accepts publishes over REST.
            BackendServer.send(ex, 404, BackendServer.obj("status", 404, "message", "Not found", "error", true));
            return;
        }
        BackendServer.send(ex, 200, out);
    }

    synchronized JsonObject subscribe(String subKey, Set<String> channels, long tt) throws InterruptedException {
        if (tt == 0) return envelope(timetoken(), new JsonArray());
        long deadline = System.currentTimeMillis() + POLL_MILLIS;
        while (true) {
            JsonArray m = new JsonArray();
            long newest = tt;
            for (Message x : messages) {
                if (x.timetoken <= tt || !channels.contains(x.channel)) continue;
                m.add(BackendServer.obj("a", "1", "f", 0, "i", "backend", "p", timetokenObject(x.timetoken),
                        "k", subKey, "c", x.channel, "b", x.channel, "d", x.payload));
                newest = Math.max(newest, x.timetoken);
            }
            long left = deadline - System.currentTimeMillis();
            if (m.size() > 0 || left <= 0) return envelope(newest, m);
            wait(left);
        }
    }

    private static JsonObject timetokenObject(long tt) { return BackendServer.obj("t", String.valueOf(tt), "r", 1); }

    private static JsonObject envelope(long tt, JsonArray m) { return BackendServer.obj("t", timetokenObject(tt), "m", m); }
}
