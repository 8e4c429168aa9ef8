// Stands in for the app's Play Store page (play.google.com/store/apps/details?id=...), which AppUpdateChecker reads.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The page in the store's old markup that AppUpdateUtils parses: the version after
 * itemprop="softwareVersion"> and, on the same line, one recent-change element per line of the
 * changes. Both come from data.json's "store": {"version", "changes"} (else "1.0", the app's own
 * version, and no changes); the system property standin.store.version, where set, names the version.
 */
public class StorePage implements HttpHandler {

    private static final String PLAY_STORE_CHANGE = "<div class=\"recent-change\">";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String id = r.p("id");
        JsonObject data = StandInServer.data(), store = data != null && data.has("store") ? data.getAsJsonObject("store") : new JsonObject();
        String version = System.getProperty("standin.store.version", store.has("version") ? store.get("version").getAsString() : "1.0");
        String changes = store.has("changes") ? store.get("changes").getAsString() : "";
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><title>" + escape(id) + "</title></head><body>\n");
        page.append("<div class=\"details-section\"><div class=\"content\" itemprop=\"softwareVersion\"> ").append(escape(version)).append(" </div>");
        for (String line : changes.split("\n")) {
            if (!line.isBlank()) page.append(PLAY_STORE_CHANGE).append(escape(line.trim())).append("</div>");
        }
        page.append("</div>\n</body></html>\n");
        r.send(id.isEmpty() ? 404 : 200, "text/html; charset=utf-8", (id.isEmpty() ? "Not Found" : page.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
