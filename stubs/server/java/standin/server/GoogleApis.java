// Stands in for Google's Geocoding, Directions and Distance Matrix web APIs (maps.googleapis.com/maps/api/...).
package standin.server;

import static standin.server.Req.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;

/**
 * Answers from the coordinates given: addresses from the nearest seeded place (data.json "places")
 * or the coordinates themselves, routes as a straight line in steps, distances along the great
 * circle, and times at an average driving speed.
 */
public class GoogleApis implements HttpHandler {

    static final double SPEED_M_S = 40 / 3.6;
    /** A seeded place names a point no farther than this. */
    static final double PLACE_RADIUS_M = 2000;
    static final double STEP_M = 500;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        JsonObject answer = r.path.endsWith("/geocode/json") ? geocode(r)
                : r.path.endsWith("/directions/json") ? directions(r)
                : r.path.endsWith("/distancematrix/json") ? distanceMatrix(r) : null;
        r.json(answer == null ? 404 : 200, answer == null ? status("INVALID_REQUEST") : answer);
    }

    JsonObject geocode(Req r) {
        // Only reverse geocoding by latlng is answered here. A request by address, which Google
        // geocodes, gets ZERO_RESULTS.
        double[] at = point(r.p("latlng"));
        JsonArray results = new JsonArray();
        if (at != null) {
            results.add(obj("formatted_address", address(at), "geometry", obj("location", location(at))));
        }
        return obj("status", at == null ? "ZERO_RESULTS" : "OK", "results", results);
    }

    JsonObject directions(Req r) {
        double[] from = point(r.p("origin")), to = point(r.p("destination"));
        // Origin and destination must be "lat,lng". An address or place name gives NOT_FOUND here,
        // where Google would resolve it. The route is a straight line whose steps carry only a
        // polyline, without the distance, duration and instructions that Google's legs and steps
        // have.
        if (from == null || to == null) return status("NOT_FOUND");
        int n = (int) Math.max(1, Math.min(50, Math.ceil(meters(from, to) / STEP_M)));
        double[][] points = new double[n + 1][];
        for (int i = 0; i <= n; i++) points[i] = new double[]{from[0] + (to[0] - from[0]) * i / n, from[1] + (to[1] - from[1]) * i / n};
        JsonArray steps = new JsonArray();
        for (int i = 0; i < n; i++) steps.add(obj("polyline", polyline(points[i], points[i + 1])));
        return obj("status", "OK", "routes", one(obj("legs", one(obj("steps", steps)))));
    }

    JsonObject distanceMatrix(Req r) {
        if (r.p("origins").isEmpty() || r.p("destinations").isEmpty()) return status("INVALID_REQUEST");
        String[] origins = r.p("origins").split("\\|"), destinations = r.p("destinations").split("\\|");
        JsonArray originAddresses = new JsonArray(), destinationAddresses = new JsonArray(), rows = new JsonArray();
        for (String d : destinations) destinationAddresses.add(point(d) == null ? d : address(point(d)));
        for (String o : origins) {
            double[] from = point(o);
            originAddresses.add(from == null ? o : address(from));
            JsonArray elements = new JsonArray();
            for (String d : destinations) {
                double[] to = point(d);
                // Any origin or destination that is not "lat,lng" makes its elements NOT_FOUND and
                // is echoed back as given, where Google would geocode it.
                elements.add(from == null || to == null ? status("NOT_FOUND") : Req.put(span(from, to), "status", "OK"));
            }
            rows.add(obj("elements", elements));
        }
        return obj("status", "OK", "origin_addresses", originAddresses, "destination_addresses", destinationAddresses, "rows", rows);
    }

    /** "lat,lng"; null when it is not. */
    static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            if (parts.length == 2) return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException notCoordinates) {
            // not a point
        }
        return null;
    }

    /** The nearest seeded place's address within PLACE_RADIUS_M, else the coordinates. */
    static String address(double[] at) {
        String best = String.format(Locale.ROOT, "%.6f, %.6f", at[0], at[1]);
        double bestMeters = PLACE_RADIUS_M;
        for (JsonElement e : places()) {
            JsonObject place = e.getAsJsonObject();
            double m = meters(at, new double[]{Req.d(place, "lat"), Req.d(place, "lng")});
            if (m <= bestMeters) {
                bestMeters = m;
                best = Req.s(place, "address");
            }
        }
        return best;
    }

    private static JsonArray places() {
        JsonObject data = StandInServer.data();
        return data != null && data.has("places") ? data.getAsJsonArray("places") : new JsonArray();
    }

    /** Great-circle distance in meters. */
    static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** distance and duration from a to b, as elements carry them. */
    private static JsonObject span(double[] a, double[] b) {
        long m = Math.round(meters(a, b)), s = Math.round(m / SPEED_M_S), mins = Math.max(1, Math.round(s / 60.0)), h = mins / 60;
        String km = m < 1000 ? m + " m" : m < 100_000 ? String.format(Locale.ROOT, "%.1f km", m / 1000.0) : m / 1000 + " km";
        String hours = h == 0 ? "" : h + (h == 1 ? " hour " : " hours "), minutes = mins % 60 == 0 && h > 0 ? "" : mins % 60 + (mins % 60 == 1 ? " min" : " mins");
        return obj("distance", obj("text", km, "value", m), "duration", obj("text", (hours + minutes).trim(), "value", s));
    }

    private static JsonObject location(double[] at) {
        return obj("lat", at[0], "lng", at[1]);
    }

    /** Google's encoded polyline: each point's lat and lng as deltas in 1e-5 degrees, zigzagged, in 5-bit chunks. */
    private static JsonObject polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5) out.append((char) ((0x20 | (v & 0x1f)) + 63));
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return obj("points", out.toString());
    }

    private static JsonObject status(String status) {
        return obj("status", status);
    }

    private static JsonArray one(JsonElement item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }
}
