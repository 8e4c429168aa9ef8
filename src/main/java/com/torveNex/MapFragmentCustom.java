package com.torveNex;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The main screen's map: a SupportMapFragment that is its own OnMapReadyCallback (the caller
 * passes it to its own getMapAsync) and hands the map on to its MapCallback, first when it is
 * ready and again when it has finished loading.
 */
public class MapFragmentCustom extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /** The zoom the main screen keeps for its camera, shared across map instances. */
    public static float zoom_level = 17f;

    private MapCallback mapCallback;
    private GoogleMap map;

    public MapFragmentCustom() {
    }

    public void setMapCallback(MapCallback mapCallback) {
        this.mapCallback = mapCallback;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.setOnMapLoadedCallback(this);
        if (mapCallback != null) {
            mapCallback.onMapReady(googleMap);
        }
    }

    @Override
    public void onMapLoaded() {
        if (mapCallback != null) {
            mapCallback.onMapLoaded(map);
        }
    }

    public interface MapCallback {
        void onMapReady(GoogleMap map);

        void onMapLoaded(GoogleMap map);
    }
}
