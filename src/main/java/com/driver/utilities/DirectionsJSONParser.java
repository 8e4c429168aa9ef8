/*
 * Turns a Directions reply into point lists. parse walks each route's legs and each leg's steps,
 * decodes every step's encoded polyline with decodePoly, and appends each point as a string map to
 * that route's path and as a LatLng to stepsPoints. A missing routes, legs, steps or polyline key
 * makes a JSON getter throw JSONException, so parse then returns nothing, though stepsPoints keeps
 * any points already added.
 */
package com.driver.utilities;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API reply: each route as the points of its steps' polylines (keys "lat" and
 * "lng"), and every point in order in stepsPoints.
 */
public class DirectionsJSONParser {

    /**
     * Collects every route's points, in order, and is never cleared, so a reused parser keeps the
     * points of earlier replies.
     */
    public List<LatLng> stepsPoints = new ArrayList<>();

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (LatLng point : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point.latitude));
                        hm.put("lng", Double.toString(point.longitude));
                        path.add(hm);
                        stepsPoints.add(point);
                    }
                }
            }
            // Each route gets one path, even when it has no points.
            routes.add(path);
        }
        return routes;
    }

    /** Decodes an encoded polyline (Google's polyline algorithm format). */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        // lat and lng are running sums in units of 1e-5 degrees, because each encoded pair is a
        // delta from the previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] deltas = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 gives six bits: the low five carry data, least
                    // significant group first, and 0x20 marks that another group follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag decoding: an odd result is negative. For example, 'A' gives b=2, so the
                // delta is 1, while '@' gives b=1, so the delta is ~0, which is -1.
                deltas[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += deltas[0];
            lng += deltas[1];
            // Dividing by 1E5 restores degrees: a running sum of 1 becomes 0.00001.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
