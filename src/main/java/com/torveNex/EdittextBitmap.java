/*
 * A Drawable that paints one horizontal line in a single colour near the bottom of its bounds, and
 * reports a fixed padding to the view it backs. The view sets bounds, which onBoundsChange copies.
 * Each draw then renders a fresh transparent bitmap of that size containing the line and draws it
 * at the canvas origin.
 */
package com.torveNex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class EdittextBitmap extends Drawable {
    Rect rectBound;
    Paint mPaint;
    int bg_color = -1;
    Rect rectPadding;

    public EdittextBitmap(int bg_color, Rect rectPadding) {
        this.bg_color = bg_color;
        this.rectPadding = rectPadding;
        inIt();
    }

    @Override
    public void draw(Canvas canvas) {
        // Until bounds are set, makeBItmap returns null and nothing is drawn.
        Bitmap b = makeBItmap();
        if (b != null) {
            canvas.drawBitmap(b, 0, 0, null);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A copy is stored so the drawable keeps its own Rect for later draws.
        rectBound = new Rect(bounds);
        super.onBoundsChange(rectBound);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // With a null padding rect, the caller's Rect is left as passed, yet true is still
        // returned.
        if (rectPadding != null) {
            padding.left = rectPadding.left;
            padding.top = rectPadding.top;
            padding.right = rectPadding.right;
            padding.bottom = rectPadding.bottom;
        }
        return true;
    }

    public void inIt() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(bg_color);
    }

    private Bitmap makeBItmap() {
        Bitmap bitmap = null;
        if (rectBound != null) {
            bitmap = Bitmap.createBitmap(rectBound.width(), rectBound.height(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawARGB(0, 0, 0, 0);
            RectF rectF = new RectF(rectBound);
            // The line sits 3 px above the bottom edge. For bounds (0,0,200,40) it runs from x 0
            // to x 200 at y 37.
            c.drawLine(rectF.left, rectF.bottom - 3, rectF.right, rectF.bottom - 3, mPaint);
        }
        return bitmap;
    }
}
