/*
 * The TextView counterpart of CustomEditText, handling the same attributes against the custom_tv
 * styleable. A font attribute sets the typeface immediately. An underline colour makes the view
 * use an EdittextBitmap background carrying the collected padding. Creating it from a Context
 * alone skips inIt and leaves the default TextView styling.
 */
package com.torveNex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.driver.R;
import com.driver.utilities.Fontutils;

public class CustomTextview extends TextView {
    String fontName;
    Typeface typeface;
    /**
     * Stays -1 unless cvUnderlineColor is present, since getColor also falls back to -1 here.
     */
    int bg_color = -1;

    public CustomTextview(Context context) {
        super(context);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt(context, attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inIt(context, attrs);
    }

    private void inIt(Context context, AttributeSet attrs) {
        // Nothing is read in the layout editor or when the view has no XML attributes.
        if (isInEditMode() == false && attrs != null) {
            Rect paddingRect = new Rect(0, 0, 0, 0);
            Rect uniformPadding = null;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_tv);
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                // indices into R.styleable.custom_tv
                switch (attr) {
                    case R.styleable.custom_tv_cvPadding:
                        int pa = a.getDimensionPixelSize(attr, 0);
                        // Kept apart from paddingRect because the uniform rect is chosen below
                        // whenever it was set. Per-side values only count when cvPadding is
                        // absent.
                        uniformPadding = new Rect(pa, pa, pa, pa);
                        break;
                    case R.styleable.custom_tv_cvPaddingLeft:
                        paddingRect.left = a.getDimensionPixelSize(attr, 0);
                        break;
                    case R.styleable.custom_tv_cvPaddingTop:
                        paddingRect.top = a.getDimensionPixelSize(attr, 0);
                        break;
                    case R.styleable.custom_tv_cvPaddingRight:
                        paddingRect.right = a.getDimensionPixelSize(attr, 0);
                        break;
                    case R.styleable.custom_tv_cvPaddingBottom:
                        paddingRect.bottom = a.getDimensionPixelSize(attr, 0);
                        break;
                    case R.styleable.custom_tv_cvFont:
                        fontName = a.getString(attr);
                        // Each font attribute looks up a Typeface through the Fontutils singleton
                        // and applies it before the loop goes on.
                        typeface = Fontutils.getInstance().getFont(context, fontName);
                        setTypeface(typeface);
                        break;
                    case R.styleable.custom_tv_cvUnderlineColor:
                        bg_color = a.getColor(attr, -1);
                        break;
                }
            }
            a.recycle();

            if (bg_color != -1) {
                // The drawable is the only consumer of the padding values. With no underline
                // colour, the padding attributes go unused.
                setBackgroundDrawable(new EdittextBitmap(bg_color, uniformPadding != null ? uniformPadding : paddingRect));
            }
        }
    }
}
