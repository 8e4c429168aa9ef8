// Stand-in for com.home.switchlib.SwitchButton (not served): an animated on/off switch, a CompoundButton whose background text and thumb are drawn through its SwitchDrawListner.
package com.home.switchlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A rounded track that turns from grey to green as it is checked, with a white disc for a thumb
 * that slides from left (unchecked) to right (checked). {@link #getProcess()} is the thumb's
 * place, 0 to 1. Clicking toggles. setChecked animates (and tells the
 * OnCheckedChangeListener at once); setCheckedImmediately jumps (and tells it too).
 *
 * Drawing: the track, then {@link SwitchDrawListner#onSwitchDraw} with the track's bounds, then
 * the thumb, unless {@link SwitchDrawListner#onSwitchThumbDraw} answers true (it drew it: the
 * thumb drawable passed has its bounds set to the thumb's rectangle).
 */
public class SwitchButton extends CompoundButton {

    public interface SwitchDrawListner {
        void onSwitchDraw(SwitchButton switchButton, Canvas canvas, RectF backBound);

        boolean onSwitchThumbDraw(SwitchButton switchButton, Canvas canvas, RectF thumbRect, Drawable thumb, float process);
    }

    private static final long ANIMATION_MS = 250;
    private static final int OFF_COLOR = Color.rgb(0x9E, 0x9E, 0x9E);
    private static final int ON_COLOR = Color.rgb(0x4C, 0xAF, 0x50);

    private final RectF backRect = new RectF();
    private final RectF thumbRect = new RectF();
    private final GradientDrawable thumb = new GradientDrawable();
    private final GradientDrawable track = new GradientDrawable();
    private float process;
    private ValueAnimator animator;
    private float animatorTarget;
    private SwitchDrawListner switchDrawListner;
    private float density;
    private boolean ready;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(Color.WHITE);
        thumb.setStroke(Math.max(1, Math.round(density)), Color.argb(0x33, 0, 0, 0));
        setClickable(true);
        setFocusable(true);
        // CompoundButton's own button drawable and text are not used
        setButtonDrawable(null);
        setBackground(null);
        process = isChecked() ? 1f : 0f;
        ready = true;
    }

    public void setSwitchDrawListner(SwitchDrawListner switchDrawListner) {
        this.switchDrawListner = switchDrawListner;
        invalidate();
    }

    /** Where the thumb is: 0 at the unchecked end, 1 at the checked end. */
    public float getProcess() {
        return process;
    }

    /** Sets the state without animating (the OnCheckedChangeListener is still told). */
    public void setCheckedImmediately(boolean checked) {
        cancelAnimation();
        super.setChecked(checked);
        process = checked ? 1f : 0f;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (!ready) {
            return; // called from CompoundButton's constructor
        }
        // the listener may have changed the state again meanwhile: go to where it is now
        float target = isChecked() ? 1f : 0f;
        if (process != target && !(animator != null && animatorTarget == target)) {
            animateTo(target);
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (!isAttachedToWindow() || getVisibility() != VISIBLE) {
            process = target;
            invalidate();
            return;
        }
        animatorTarget = target;
        animator = ValueAnimator.ofFloat(process, target);
        animator.setDuration(Math.max(1, (long) (ANIMATION_MS * Math.abs(target - process))));
        animator.addUpdateListener(a -> {
            process = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            cancelAnimation();
            process = isChecked() ? 1f : 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbSize = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : Math.round(24 * density);
        int margin = Math.round(2 * density);
        int height = thumbSize + 2 * margin + getPaddingTop() + getPaddingBottom();
        int width = 2 * (thumbSize + 2 * margin) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private void layoutRects() {
        backRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float margin = 2 * density;
        float size = Math.max(0, Math.min(backRect.height(), backRect.width()) - 2 * margin);
        float start = backRect.left + margin;
        float range = Math.max(0, backRect.width() - 2 * margin - size);
        float left = start + range * process;
        float top = backRect.centerY() - size / 2;
        thumbRect.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutRects();
        track.setCornerRadius(backRect.height() / 2);
        track.setColor(blend(OFF_COLOR, ON_COLOR, process));
        track.setBounds(Math.round(backRect.left), Math.round(backRect.top), Math.round(backRect.right), Math.round(backRect.bottom));
        track.draw(canvas);
        if (switchDrawListner != null) {
            switchDrawListner.onSwitchDraw(this, canvas, backRect);
        }
        thumb.setBounds(Math.round(thumbRect.left), Math.round(thumbRect.top), Math.round(thumbRect.right), Math.round(thumbRect.bottom));
        boolean drawn = switchDrawListner != null
                && switchDrawListner.onSwitchThumbDraw(this, canvas, thumbRect, thumb, process);
        if (!drawn) {
            thumb.draw(canvas);
        }
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
