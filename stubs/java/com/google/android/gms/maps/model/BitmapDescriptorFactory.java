// Stand-in for Google Play services' maps SDK (play-services-maps): BitmapDescriptorFactory (marker images from resources).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
