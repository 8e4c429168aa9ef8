package com.driver.utilities;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The app's FileProvider (authority "com.driver", paths in res/xml/file_paths): it hands the
 * camera a content Uri for the picture or video file DialogChoosePicture makes, and tells
 * PictureUtils which file such a Uri stands for.
 */
public class AndroidFileProvider extends FileProvider {

    /**
     * The file that a content Uri of this provider stands for, or null when the Uri is not one of
     * its paths (or the provider has not been attached). It asks the same path strategy that
     * getUriForFile used to make the Uri, which FileProvider (support 28.0.0) keeps private, after
     * attachInfo, in the field mStrategy.
     */
    public File FileForUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Field field = FileProvider.class.getDeclaredField("mStrategy");
            field.setAccessible(true);
            Object strategy = field.get(this);
            if (strategy == null) {
                return null;
            }
            Method getFileForUri = strategy.getClass().getMethod("getFileForUri", Uri.class);
            getFileForUri.setAccessible(true);
            return (File) getFileForUri.invoke(strategy, uri);
        } catch (InvocationTargetException e) {
            // the Uri names no configured root, or a path outside it (IllegalArgumentException)
            return null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
