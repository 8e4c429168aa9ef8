package com.driver.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads the fonts in src/main/assets by the name a layout gives (the custom_tv / custom_et font
 * attribute, or a string such as R.string.font_real_regular) and keeps each one, since a Typeface
 * made from an asset is expensive and every CustomTextview asks for one.
 *
 * The name is an asset path ("fonts/Roboto-Regular.ttf"); a bare file name is also looked up under
 * fonts/, and a name without an extension with .ttf and .otf. A null or empty name, or one that
 * matches no asset, gives the default typeface.
 */
public class Fontutils {

    private static Fontutils instance;

    private final HashMap<String, Typeface> fonts = new HashMap<>();

    private Fontutils() {
    }

    public static synchronized Fontutils getInstance() {
        if (instance == null) {
            instance = new Fontutils();
        }
        return instance;
    }

    public synchronized Typeface getFont(Context context, String fontName) {
        if (fontName == null || fontName.trim().isEmpty() || context == null) {
            return Typeface.DEFAULT;
        }
        String name = fontName.trim();
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            AssetManager assets = context.getApplicationContext() != null
                    ? context.getApplicationContext().getAssets() : context.getAssets();
            String path = findAsset(assets, name);
            if (path != null) {
                try {
                    typeface = Typeface.createFromAsset(assets, path);
                } catch (RuntimeException e) {
                    Log.w("Fontutils", "cannot load font " + path, e);
                }
            } else {
                Log.w("Fontutils", "no font asset for " + name);
            }
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }

    private static String findAsset(AssetManager assets, String name) {
        String[] candidates;
        if (name.contains(".")) {
            candidates = new String[]{name, "fonts/" + name};
        } else {
            candidates = new String[]{name + ".ttf", name + ".otf", "fonts/" + name + ".ttf", "fonts/" + name + ".otf"};
        }
        for (String candidate : candidates) {
            if (exists(assets, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean exists(AssetManager assets, String path) {
        InputStream in = null;
        try {
            in = assets.open(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
