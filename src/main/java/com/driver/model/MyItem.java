/*
 * Wraps one latitude/longitude pair as a clustering item, built once in the constructor and never
 * changed, so the clusterer can read the same position repeatedly.
 */
package com.driver.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One hotspot point on the clustered hotspot map.
 */
public class MyItem implements ClusterItem {

    private final LatLng position;

    public MyItem(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
