// Stands in for the driver server's Pusher auth endpoint (/shta/driver/v1/pusherandroid), which signs private-channel subscriptions.
package standin.server;

import com.driver.Rest.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Answers HttpAuthorizer's form post (socket_id, channel_name) with {"auth": "key:signature"}, as Pusher's server libraries do. */
public class PusherAuth implements HttpHandler {

    /** The app's secret: made afresh for each run, known only to this endpoint and PusherServer. */
    private static final byte[] SECRET = new byte[32];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    /** Pusher's subscription token: the app key, ':', and the HMAC-SHA256 (hex) of "socket_id:channel". */
    static String token(String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return ApiUrls.PUSHER_KEY + ":" + HexFormat.of().formatHex(mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String socketId = r.p("socket_id"), channel = r.p("channel_name");
        if (socketId.matches("\\d+\\.\\d+") && channel.startsWith("private-")) r.json(200, Req.obj("auth", token(socketId, channel)));
        else r.json(403, Req.reply(true, "a socket_id and a private channel_name are required"));
    }
}
