// Stand-in for android-maps-utils (com.google.maps.android.clustering): ClusterManager, clustering its items into markers on the stand-in GoogleMap.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's default behaviour, done at once on the calling thread: items within 100 dp of
 * each other at the camera's whole zoom level form a cluster (the library's
 * NonHierarchicalDistanceBasedAlgorithm); a cluster of fewer than 4 items is drawn as one marker
 * per item, a larger one as a single marker at its first item (DefaultClusterRenderer).
 * {@link #cluster()} draws; {@link #onCameraIdle()} redraws when the whole zoom level has changed.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {

    private static final int MAX_DISTANCE_DP = 100;
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final List<Marker> shown = new ArrayList<>();
    private int clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** Takes the items out; their markers stay until the next {@link #cluster()}. */
    public void clearItems() {
        items.clear();
    }

    /** Clusters the items at the camera's zoom and replaces the markers this manager drew. */
    public void cluster() {
        for (Marker marker : shown) {
            marker.remove();
        }
        shown.clear();
        int zoom = (int) map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        for (List<T> cluster : clusters(zoom)) {
            if (cluster.size() < MIN_CLUSTER_SIZE) {
                for (T item : cluster) {
                    shown.add(map.addMarker(new MarkerOptions().position(item.getPosition())));
                }
            } else {
                shown.add(map.addMarker(new MarkerOptions().position(cluster.get(0).getPosition())));
            }
        }
    }

    @Override
    public void onCameraIdle() {
        if ((int) map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    private List<List<T>> clusters(int zoom) {
        // half the cluster span, in world units where the whole world is 1 wide
        double half = MAX_DISTANCE_DP / Math.pow(2, zoom) / 256.0 / 2.0;
        List<List<T>> clusters = new ArrayList<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            double fx = x(first.getPosition());
            double fy = y(first.getPosition());
            List<T> cluster = new ArrayList<>();
            cluster.add(first);
            for (int i = 0; i < left.size(); ) {
                T other = left.get(i);
                double dx = Math.abs(x(other.getPosition()) - fx);
                dx = Math.min(dx, 1 - dx);
                if (dx <= half && Math.abs(y(other.getPosition()) - fy) <= half) {
                    cluster.add(left.remove(i));
                } else {
                    i++;
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static double x(LatLng p) {
        return p.longitude / 360.0 + 0.5;
    }

    private static double y(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        s = Math.max(-0.9999, Math.min(0.9999, s));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
