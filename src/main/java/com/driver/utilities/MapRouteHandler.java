/*
 * Draws a driving route between two map points and tracks the next step point along it. drawRoute
 * builds a Directions URL, shows a progress dialog and fetches it through RestClient, which calls
 * back into this listener. Valid JSON goes to ParserTask: it parses in the background, then on the
 * UI thread adds the polyline, recolors it, fits the camera, hides the dialog and asks a visible
 * map fragment to set up its heading. polyLinePoints is filled by the parse and then consumed by
 * calculateHeadingPoint and getHeadingPoint. setPolylineColor must be called before the response
 * arrives, because the color is read only when the polyline is added.
 */
package com.driver.utilities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiUrls;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.mapscreen.FrgMapScreen;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MapRouteHandler implements ApiHitListener {
public static final String URL_FOR_ROUTE = ApiUrls.GOOGLE_APIS + "maps/api/directions/";
/**
 * Static, so every instance shares the width; each constructor overwrites it with the dp_5
 * dimension in pixels.
 */
public static int routeWidth = 10;
Context context;
GoogleMap googleMap;
RestClient restClient;
int routeColor;
Polyline routePolyline;

/**
 * Holds the parser's step points; the first entry is the current heading target.
 */
List<LatLng> polyLinePoints;

public MapRouteHandler(Context context, GoogleMap googleMap) {
    this.context = context;
    this.googleMap = googleMap;

    // Passes this object as the listener, so every response for this client lands in the callbacks
    // below.
    this.restClient = new RestClient(context, this);

    routeWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
}

public void drawRoute(LatLng source, LatLng destination) {
    String routeUrl = getDirectionsUrl(source, destination);

    restClient.showProgDialog("wait...");
    restClient.fetchRoute(routeUrl);
}

public void removePolyline() {
    // The route may not have arrived yet.
    if (routePolyline != null) {
        routePolyline.remove();
    }
}

public void setPolylineColor(int color) {
    this.routeColor = color;
}

/**
 * Example: origin (12.5, 77.6) and destination (13.0, 77.7) give URL_FOR_ROUTE +
 * "json?origin=12.5,77.6&destination=13.0,77.7&sendor=false".
 */
private String getDirectionsUrl(LatLng origin, LatLng dest) {

    StringBuilder url = new StringBuilder();

    url.append(URL_FOR_ROUTE).append("json").append("?")
            .append("origin=").append(origin.latitude).append(",").append(origin.longitude)
            .append("&destination=").append(dest.latitude).append(",").append(dest.longitude)
            .append("&sendor=false");

    return url.toString();
}

@Override
public void onSuccessResponse(int apiId, Object response) {
    String result = (String) response;

    // Invalid JSON only closes the dialog; no route is drawn and no toast is shown.
    if (Utils.checkValidJSON(result)) {
        ParserTask parserTask = new ParserTask();

        parserTask.execute(result);
    } else {
        restClient.hideProgDialog();
    }
}

@Override
public void onFailResponse(int apiId, int responseCode, Object response) {
    restClient.hideProgDialog();
    restClient.showToast(context.getString(R.string.text_error_route_getting));
}

@Override
public void onRestError(int apiId, Exception e) {
    restClient.hideProgDialog();

    // Lookup and closed-connection failures get the connectivity message; every other error gets
    // the generic route error.
    if (e instanceof UnknownHostException || e instanceof ConnectionClosedException) {
        restClient.showToast(context.getResources().getString(R.string.text_validation_internetmsg));
    } else {
        restClient.showToast(context.getString(R.string.text_error_route_getting));
    }
}

@Override
public void networkNotAvailable() {
    restClient.hideProgDialog();
}

private class ParserTask extends AsyncTask<String, Integer, Object[]> {

    @Override
    protected Object[] doInBackground(String... jsonData) {
        // Returns the options and the bounds builder as an Object[] pair because AsyncTask has a
        // single result type.
        List<List<HashMap<String, String>>> routes = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        PolylineOptions polyLineOptions = null;

        try {
            JSONObject jObject = new JSONObject(jsonData[0]);
            DirectionsJSONParser parser = new DirectionsJSONParser();

            routes = parser.parse(jObject);

            // Keeps a reference to the parser's list rather than a copy, so later edits through
            // polyLinePoints change that same list.
            polyLinePoints = parser.stepsPoints;

            for (int i = 0; i < routes.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                // A fresh PolylineOptions per route means only the last route is drawn, while the
                // bounds builder collects points from all routes.
                polyLineOptions = new PolylineOptions();

                List<HashMap<String, String>> path = routes.get(i);

                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                    builder.include(position);
                }

                polyLineOptions.addAll(points);
                // The color set here is replaced in onPostExecute by routeColor.
                polyLineOptions.width(routeWidth);
                polyLineOptions.color(Color.BLUE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            polyLineOptions = null;
        }

        // With no route or after a parse failure, polyLineOptions is null and the builder can hold
        // no points.
        return new Object[]{polyLineOptions, builder};
    }

    @Override
    protected void onPostExecute(final Object[] result) {
        //  result[0] = polyLineOptions, result[1] = builder;
        if (result != null) {
            if (result[0] != null) {
                // Keeps the handle so removePolyline can take the route off the map later.
                routePolyline = googleMap.addPolyline((PolylineOptions) result[0]);
                routePolyline.setColor(routeColor);
            } else {
                restClient.showToast(context.getString(R.string.text_error_route_getting));
            }

            try{
                if (result[1] != null) {
                    // Building bounds with no included points throws IllegalStateException, which
                    // the catch below absorbs, so the camera stays put. The value 20 is the
                    // padding in pixels.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(((LatLngBounds.Builder) result[1]).build(), 20);
                    googleMap.animateCamera(cu);
                }
            }catch(IllegalStateException e){

            }


        }

        restClient.hideProgDialog();
        if (context != null) {
            // Assumes the context is an ActLandingScreen; any other context would fail this cast.
            FrgMapScreen fragment = ((ActLandingScreen) context).getFragmentMapScreen();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    fragment.setupMapHeading();
                }
            }
        }
    }
}

/**
 * Works on a copy and then swaps the contents under the list's lock, so readers never see a
 * half-edited list. Only the first point is tested per call. Example: with points [A, B, C] and a
 * location closer than 25 to A, the list becomes [B, C] and getHeadingPoint returns B; if the
 * location is farther away, nothing changes.
 */
public synchronized void calculateHeadingPoint(LatLng location) {
    if (polyLinePoints == null || location == null) return;

    List<LatLng> points = new ArrayList<>();
    points.addAll(polyLinePoints);

    // drop the next point once it is close enough
    int i = 0;
    if (i < points.size() && Utils.distanceBtnweenLatLng(location, points.get(i)) < 25.0F) {
        points.remove(i);
    }

    synchronized (polyLinePoints) {
        polyLinePoints.clear();
        polyLinePoints.addAll(points);
    }
}

/**
 * Returns null before any route has been parsed or once every point has been dropped.
 */
public LatLng getHeadingPoint() {
    if (this.polyLinePoints == null || this.polyLinePoints.size() == 0) {
        return null;
    }

    return this.polyLinePoints.get(0);
}
}
