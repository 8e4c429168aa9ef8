// Stand-in for Google Play services' maps SDK (play-services-maps): GoogleMap, a map that keeps the camera, padding, markers and polylines it is given, on a plain view.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handed out by {@link SupportMapFragment#getMapAsync}. Camera moves take effect at once
 * (animateCamera does not animate) and are followed, after the current message, by
 * OnCameraIdleListener.onCameraIdle. The map counts as loaded once its view has been laid out
 * on screen; then the OnMapLoadedCallback is called once.
 */
public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final StandInMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), Projection.MIN_ZOOM, 0f, 0f);
    private OnCameraIdleListener cameraIdleListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private boolean idlePosted;
    private boolean loaded;

    GoogleMap(StandInMapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(this));
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update.apply(this));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), padding.clone(), density());
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, () -> markers.remove(holder[0]));
        holder[0] = marker;
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] holder = new Polyline[1];
        Polyline polyline = new Polyline(options, () -> polylines.remove(holder[0]));
        holder[0] = polyline;
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Padding in pixels; the camera target is the centre of the area inside it. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    /**
     * Called once, after the current message, when the map has been shown; at once (posted) if it
     * already has been, as with the real SDK.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded();
        }
    }

    /** Stand-in only: the markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: the polylines on the map now, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    private void setCamera(CameraPosition next) {
        camera = new CameraPosition(next.target, Projection.clampZoom(next.zoom), next.tilt, next.bearing);
        if (!idlePosted) {
            idlePosted = true;
            handler.post(() -> {
                idlePosted = false;
                OnCameraIdleListener listener = cameraIdleListener;
                if (listener != null) {
                    listener.onCameraIdle();
                }
            });
        }
    }

    /** From the view: it has been laid out while attached to a window. */
    void onShown() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedCallback != null) {
                postLoaded();
            }
        }
    }

    private void postLoaded() {
        handler.post(() -> {
            OnMapLoadedCallback callback = mapLoadedCallback;
            if (callback != null) {
                mapLoadedCallback = null;
                callback.onMapLoaded();
            }
        });
    }

    int[] padding() {
        return padding;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
