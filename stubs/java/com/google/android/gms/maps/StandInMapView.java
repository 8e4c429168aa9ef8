// Stand-in for Google Play services' maps SDK (play-services-maps): the plain view SupportMapFragment shows, a blank background that tells its GoogleMap when it has been shown.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

final class StandInMapView extends View {

    private GoogleMap map;

    StandInMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
        setContentDescription("map");
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null && isAttachedToWindow()) {
            map.onShown();
        }
    }
}
