// Stand-in for Google Play services' maps SDK (play-services-maps): the plain view SupportMapFragment shows, drawing the stand-in GoogleMap's polylines and markers on a blank background.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

final class StandInMapView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    StandInMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
        setContentDescription("map");
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    void setMap(GoogleMap map) {
        this.map = map;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null && isAttachedToWindow()) {
            map.onShown();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Polyline polyline : new ArrayList<>(map.polylines())) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
            }
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : new ArrayList<>(map.markers())) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Drawable icon = marker.getIcon().loadDrawable(getContext());
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            // anchored at its bottom centre, as markers are by default
            icon.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            icon.draw(canvas);
        }
    }
}
