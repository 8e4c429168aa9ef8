// Stand-in for Google Play services' maps SDK (play-services-maps): BitmapDescriptor, the image of a marker (the stand-in map draws none).
package com.google.android.gms.maps.model;

/** Made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
