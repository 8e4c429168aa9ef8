package com.driver.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from src/main/assets by the asset path a layout or string gives (the custom_tv /
 * custom_et font attribute, R.string.font_real_regular) and keeps it, since every CustomTextview
 * asks for one.
 */
public class Fontutils {

    private static Fontutils instance;

    private final HashMap<String, Typeface> fonts = new HashMap<>();

    public static synchronized Fontutils getInstance() {
        if (instance == null) {
            instance = new Fontutils();
        }
        return instance;
    }

    public synchronized Typeface getFont(Context context, String fontName) {
        Typeface typeface = fonts.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            fonts.put(fontName, typeface);
        }
        return typeface;
    }
}
