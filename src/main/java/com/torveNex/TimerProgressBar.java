/*
 * A circular countdown view. stratTimerProgress sets the total time and tick interval. A
 * Handler-posted Runnable then adds to the swept angle and subtracts from the remaining time on
 * each tick, redrawing and notifying a TimerProgressListner until the time runs out. onSizeChanged
 * takes the radius from the shorter side. onDraw fills a background circle and strokes an arc from
 * the top whose length follows the swept angle, or the remaining part in reverse mode. Pausing
 * removes the pending tick without touching the counters, so resuming continues from the same
 * angle; detaching from the window also removes it.
 */
package com.torveNex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.driver.R;

public class TimerProgressBar extends View {

    public static final float DEFAULT_PROGRESS_STROCK_WIDTH = 10;
    public static final boolean DEFAULT_PROGRESS_ISREVERSE = false;
    // fully transparent white
    public static final int DEFAULT_BG_COLOR = 0x00FFFFFF;
    public static final int DEFAULT_PROGRESS_COLOR = Color.GREEN;

    /**
     * All times are milliseconds. totaltimercount is the full duration, timercount the time left,
     * and updateIntervalmilisec the tick length.
     */
    public long totaltimercount = 0, timercount = 0, updateIntervalmilisec = 0;
    /**
     * newangle holds the degrees swept so far; incrementangle is the degrees added per tick.
     */
    public float newangle = 0, incrementangle = 0;
    Rect viewRect;
    Paint bg_paint, pg_paint;
    float viewRadius = 0;
    float progressStrokeWidth = 0;
    boolean isReverse=DEFAULT_PROGRESS_ISREVERSE;
    TimerProgressListner timerProgressListner;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so ticks
     * and listener callbacks run on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: a total of 10000 ms with 1000 ms ticks gives 36° per tick. After the tenth
            // tick timercount is 0 and newangle is 360, so progress is reported, the view is
            // redrawn and the end fires without a repost.
            newangle += incrementangle;
            timercount -= updateIntervalmilisec;
            if (timercount >= 0) {
                triggerTimerProgress();
                invalidate();

                if (timercount > 0) {
                    handler.postDelayed(this, updateIntervalmilisec);
                } else {
                    triggerTimerEnd();
                }
            } else {
                // A count that drops below zero ends without a final progress call or redraw. For
                // example, 500 ms left with 1000 ms ticks goes to -500.
                triggerTimerEnd();
            }
        }
    };

    public TimerProgressListner getTimerProgressListner() {
        return timerProgressListner;
    }

    public void setTimerProgressListner(TimerProgressListner timerProgressListner) {
        this.timerProgressListner = timerProgressListner;
    }

    public TimerProgressBar(Context context) {
        super(context);
        inIt(null);
    }

    public TimerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt(attrs);
    }

    public TimerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inIt(attrs);
    }

    public void resetTimerProgress() {
        newangle = 0;
        timercount = 0;
        incrementangle = 0;
        updateIntervalmilisec = 0;
        totaltimercount = 0;
    }

    public void pauseTimerProgress() {
        handler.removeCallbacks(runnable);
    }

    public void resumeTimerProgress() {
        pauseTimerProgress();
        // The next tick waits a fixed 1000 ms, not the configured interval. Removing first keeps
        // only one tick pending.
        handler.postDelayed(runnable, 1000);
    }

    public void stratTimerProgress(long totalTimermilisec, long updateIntervalmilisec) {
        resetTimerProgress();
        this.updateIntervalmilisec = updateIntervalmilisec;
        totaltimercount = totalTimermilisec;
        timercount = totalTimermilisec;
        // updateIntervalmilisec must be non-zero because it divides the total. The division is
        // integral, so 10500 ms at 1000 ms ticks gives 10 steps of 36° each.
        incrementangle = 360f / (totalTimermilisec / updateIntervalmilisec);

        handler.removeCallbacks(runnable);
        // The first tick comes one interval after start, while triggerTimerStart reports the start
        // and the full remaining time at once.
        handler.postDelayed(runnable, updateIntervalmilisec);
        triggerTimerStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(runnable);
    }

    private void inIt(AttributeSet attrs) {
        newangle = 0;
        timercount = 0;
        incrementangle = 0;
        // dpToPx scales by xdpi/160, so at 320 xdpi the default 10 dp stroke becomes 20 px.
        progressStrokeWidth = dpToPx(getContext(), DEFAULT_PROGRESS_STROCK_WIDTH);
        viewRect = new Rect(0, 0, 0, 0);

        bg_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg_paint.setDither(true);
        bg_paint.setStyle(Paint.Style.FILL);
        bg_paint.setColor(DEFAULT_BG_COLOR);

        pg_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pg_paint.setStrokeCap(Paint.Cap.ROUND);
        pg_paint.setStrokeJoin(Paint.Join.ROUND);
        pg_paint.setDither(true);
        pg_paint.setStyle(Paint.Style.STROKE);
        pg_paint.setStrokeWidth(progressStrokeWidth);
        pg_paint.setColor(DEFAULT_PROGRESS_COLOR);
        // XML attributes override the defaults set above. The Context-only constructor passes null
        // and keeps the defaults.
        if(attrs!=null){
            TypedArray a=getContext().obtainStyledAttributes(attrs, R.styleable.timerProgressBar);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i)
            {
                int attr = a.getIndex(i);
                // indices into R.styleable.timerProgressBar
                if(attr==R.styleable.timerProgressBar_tpbBackgroundColor){
                    bg_paint.setColor(a.getColor(attr, DEFAULT_BG_COLOR));

                }else if(attr==R.styleable.timerProgressBar_tpbProgressColor){
                    pg_paint.setColor(a.getColor(attr, DEFAULT_PROGRESS_COLOR));

                }else if(attr==R.styleable.timerProgressBar_tpbStrokeWidth){
                    progressStrokeWidth = a.getDimension(attr, progressStrokeWidth);
                    pg_paint.setStrokeWidth(progressStrokeWidth);

                }
                else if(attr==R.styleable.timerProgressBar_tpbReverse){
                    isReverse=a.getBoolean(attr,DEFAULT_PROGRESS_ISREVERSE);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is half the shorter side; for example, a 300×200 view gets 100.
        viewRect = new Rect(0, 0, w, h);
        if (viewRect.width() > viewRect.height()) {
            viewRadius = viewRect.height() * 0.5f;
        } else {
            viewRadius = viewRect.width() * 0.5f;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rect = new RectF(viewRect);
        rect.inset(progressStrokeWidth, progressStrokeWidth);
        // Insetting by the stroke width and shrinking the radius by it keeps the stroked arc
        // inside the view, and the centre stays at the view's centre. A 300×200 view with a 20 px
        // stroke draws at radius 80.
        float radius = viewRadius - progressStrokeWidth;
        PointF center = new PointF(rect.centerX(), rect.centerY());
        // The arc keeps to the background's circle, also in a view wider than high.
        rect.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);

        Path path = new Path();
        path.addCircle(center.x, center.y, radius, Path.Direction.CW);
        canvas.drawPath(path, bg_paint);

        if(isInEditMode()){
            // The editor preview shows a quarter arc because no timer runs there.
            newangle=90;
        }

        if (newangle != 0) {
            path.reset();
            // The arc sweeps clockwise from -90°, which is the top. Reverse mode draws what
            // remains: at newangle 90 it shows 90° normally and 270° reversed.
            path.addArc(rect, -90f, isReverse ? (360.0f - newangle) : newangle);
        } else {
            path.reset();
            // At zero the arc is empty, or a full ring in reverse mode.
            path.addArc(rect, -90f, isReverse ? 360.0f : 0.0f);
        }

        canvas.drawPath(path, pg_paint);
        // Called after the arc so a listener can paint over it.
        triggerTimerDraw(canvas);
    }

    private float dpToPx(Context ctx, float dp) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        return dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private void triggerTimerStart() {
        if (getTimerProgressListner() != null) {
            getTimerProgressListner().onTimerProgressStart(this);
            getTimerProgressListner().onTimerProgress(this, totaltimercount, timercount);
        }
    }

    private void triggerTimerEnd() {
        if (getTimerProgressListner() != null) {
            getTimerProgressListner().onTimerProgressEnd(this);
        }
    }

    private void triggerTimerProgress() {
        if (getTimerProgressListner() != null) {
            getTimerProgressListner().onTimerProgress(this, totaltimercount, timercount);
        }
    }
    private void triggerTimerDraw(Canvas canvas) {
        if (getTimerProgressListner() != null) {
            getTimerProgressListner().onTimerProgressDraw(this,canvas);
        }
    }


    /**
     * For each run, onTimerProgressStart comes first, followed by onTimerProgress with the full
     * remaining time. onTimerProgress then fires on each tick that leaves zero or more, and
     * onTimerProgressEnd when the count reaches zero or below. onTimerProgressDraw fires on every
     * onDraw.
     */
    public interface TimerProgressListner {
        void onTimerProgressStart(TimerProgressBar timerProgressBar);
        void onTimerProgress(TimerProgressBar timerProgressBar, long totalTime, long remaining_Time);
        void onTimerProgressDraw(TimerProgressBar timerProgressBar, Canvas canvas);
        void onTimerProgressEnd(TimerProgressBar timerProgressBar);


    }
}
