/*
 * Holds bitmap helpers plus a loader that turns a content Uri into an oriented, downsampled bitmap
 * or a video thumbnail. The static methods crop a bitmap to a bordered circle, shrink it by an
 * integer factor, scale it to cover a box, or build a blurred copy from a file. A loader first
 * resolves a file path and an orientation matrix, trying the app's file provider, then the media
 * database, then the Uri path with EXIF tags. getBitmap then reads the stored size, picks a sample
 * size and decodes. path and orientation are shared between those steps, and the provider setters
 * must be called before loading for the first source to be tried.
 */
package com.driver.utilities;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;

public class PictureUtils {
/**
 * Static, so each getBitmap call overwrites the limits for every instance.
 */
static int MAX_WIDTH;
static int MAX_HEIGHT;
ContentResolver resolver;
Uri uri;
String path;
Matrix orientation;
int storedWidth;
int storedHeight;

AndroidFileProvider appFileProvider;
ProviderInfo providerInfo;

public void setAppFileProvider(AndroidFileProvider appFileProvider) {
    this.appFileProvider = appFileProvider;
}

public void setProviderInfo(ProviderInfo providerInfo) {
    this.providerInfo = providerInfo;
}

static {
    MAX_WIDTH =100;
    MAX_HEIGHT =100;
}

public PictureUtils(Uri uri, ContentResolver resolver) {
    this.uri = uri;
    this.resolver = resolver;

}



public static synchronized Bitmap getCircleimg(Bitmap bit, int size){

    return PictureUtils.getCircleimgwithBorder(bit,size,"",0);
}

/**
 * Draws an opaque circle of radius size/2-2, then draws the scaled bitmap with SRC_IN so only the
 * pixels inside that circle remain. A border stroke is drawn last. Example: a 400x300 bitmap with
 * size 100 is scaled to 133x100 by getImagedimen and drawn at offset (-16, 0), so its sides are
 * cut off. An empty bordercolor gives a fully transparent border; this is how getCircleimg passes
 * "" and 0.
 */
public static synchronized Bitmap getCircleimgwithBorder(Bitmap bit,int size,String bordercolor,int bordersize) {

    Bitmap output;
    Paint p;
    if (bit == null) {

        throw new IllegalStateException(
                "Bitmap is null");
    }
    if (size <= 0) {

        throw new IllegalStateException(
                "size must be grearter than zero");
    }
    if(bit.getWidth()==size && bit.getHeight()==size){
        output=bit;
    }else {
        int[] newSize = PictureUtils.getImagedimen(bit, size, size);
        output = Bitmap.createScaledBitmap(bit, newSize[0], newSize[1], false);
    }
    int bcolor;
    if(bordercolor.isEmpty()){
        bcolor=Color.parseColor("#00FFFFFF");
    }else{
        try {
            bcolor = Color.parseColor(bordercolor);
        }catch(IllegalArgumentException ex){
            throw ex;
        }

    }

    Bitmap cropImage = Bitmap.createBitmap(size,
            size,
            Bitmap.Config.ARGB_8888);



    Canvas c = new Canvas(cropImage);
    c.drawARGB(0, 0, 0, 0);
    p = new Paint();
    p.setAntiAlias(true);
    p.setColor(Color.parseColor("#FFFFFF"));
    c.drawCircle(size / 2, size / 2, size / 2 - 2, p);
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    c.drawBitmap(output, size / 2 - output.getWidth() / 2,
            size / 2 - output.getHeight() / 2, p);
    p.setXfermode(null);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(bordersize);
    p.setColor(bcolor);
    c.drawCircle(size / 2, size / 2, size / 2 - bordersize, p);
    return cropImage;
}







/**
 * Divides both sides by one integer factor, keeping the aspect ratio, and never scales up.
 * Example: 400x300 into 100x100 gives k = min(4, 3) = 3, so 133x100. 250x120 gives k = 1, so it is
 * unchanged and can stay larger than the box. w and h must be nonzero.
 */
public static int[] getImagedimen(Bitmap bmp,int w,int h){
    int bWidth = bmp.getWidth();
    int bHeight = bmp.getHeight();
    if (bWidth > w || bHeight > h) {

        int k = Math.min(bWidth/w,bHeight/h);
        if(k>0){

            bWidth = bWidth/k;
            bHeight = bHeight/k;

        }

    }
    return new int[]{bWidth,bHeight};
}

public static synchronized Bitmap convertBitmapTonewsize(Bitmap bitmap,int w,int h){
    Bitmap output;
    if (bitmap == null) {

        throw new IllegalStateException(
                "Bitmap is null");
    }
    if (w <= 0 || h <=0) {

        throw new IllegalStateException(
                "w or h must be grearter than zero");

    }
    // A bitmap that already fits is returned as is, not copied, so callers may receive their own
    // input back.
    if (bitmap.getWidth() <= w && bitmap.getHeight() <=h) {
        output = bitmap;
    }else {
        int[] newSize = PictureUtils.getImagedimen(bitmap, w, h);
        output = Bitmap.createScaledBitmap(bitmap, newSize[0], newSize[1], false);
    }

    return output;
}



/**
 * Scales down only when both sides exceed the target, using the larger ratio so the result covers
 * the box. Example: 400x300 into 200x100 gives k = max(0.5, 0.333) = 0.5, so 200x150. If either
 * side already fits, the input is returned unchanged.
 */
public static Bitmap converBitmaptofillWidth(Bitmap normalbit,
                                          int dsrwith,int dsrhigth){
   int bitmapwidth = normalbit.getWidth();
   int bitmapheight = normalbit.getHeight();
    if(bitmapwidth<=0 || bitmapheight<=0){
        return null;
    }
    if(bitmapwidth>dsrwith && bitmapheight>dsrhigth){

        double k = Math.max((double)dsrwith/bitmapwidth,(double)dsrhigth/bitmapheight);

         bitmapwidth =(int)(k*bitmapwidth);
         bitmapheight=(int)(k*bitmapheight);

        if(bitmapwidth>0 && bitmapheight>0){
            normalbit =Bitmap.createScaledBitmap(normalbit
                    ,bitmapwidth,bitmapheight,false);
        }else{
            normalbit =null;
        }
    }
   return normalbit;
}
    /**
     * Returns null when the file can't be decoded. The blur is built from a 180-alpha base plus
     * many offset copies. Each copy's alpha shrinks with distance by integer division: offset (2,
     * 0) gives 2*(144/5) = 56, and (-12, 0) gives 0.
     */
    public static Bitmap getBlurBitmap(String pathtobitmap,
                                       int w,int h) {
        Paint mPaint = new Paint();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap normalOne = BitmapFactory.decodeFile(pathtobitmap, options);
        if (normalOne != null)
            normalOne=PictureUtils.converBitmaptofillWidth(normalOne, w, h);
        Bitmap result=null;
        if(normalOne!=null) {


            result = Bitmap.createBitmap(normalOne.getWidth(), normalOne.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            mPaint.setAlpha(180);

            canvas.drawBitmap(normalOne, 0, 0, mPaint);
            // create blur effect
            int radius = 12;
            for (int i = -radius; i < radius; i += 2) {
                for (int j = -radius; j < radius; j += 2) {
                    // use some circle function to have some circle blur
                    if (i * i + j * j <= radius * radius) {
                        // alpha is calculated so the more far is the pixel,
                        // the more transparent she is
                        mPaint.setAlpha((2 * (radius * radius / (i * i + j * j + 1))));
                        canvas.drawBitmap(normalOne, i, j, mPaint);
                    }
                }
            }
            // Recycles the decoded or scaled source; only the newly created result is handed back.
            normalOne.recycle();
        }
        return result;
    }
    /**
     * Short-circuit order sets the priority: the provider first, then the media database, then the
     * raw Uri path.
     */
    private boolean  getInformation () throws IOException {
    return  getInformationFromAppProvider() ||
            getInformationFromMediaDatabase(true) ||
            getInformationFromFileSystem(true);
}

private  boolean  getVideoInformation () throws IOException {
    return  getInformationFromAppProvider() ||
            getInformationFromMediaDatabase(false) ||
            getInformationFromFileSystem(false);
}

/**
 * Matches only when both setters were called and the Uri's authority equals the provider's. The
 * file needs no rotation, so an identity matrix is used.
 */
private boolean        getInformationFromAppProvider () {
    File                file;

    if (appFileProvider == null || providerInfo == null)
        return (false);
    if (providerInfo.authority.equals (uri.getAuthority ()) == false)
        return (false);
    file = appFileProvider.FileForUri (uri);
    if (file == null)
        return (false);
    path = file.getAbsolutePath ();
    orientation = new Matrix ();
    return (true);
}

private boolean        getInformationFromMediaDatabase (boolean image) {
    Cursor              cursor;

    // The orientation column is requested only for images; video lookups leave orientation
    // untouched.
    if (image == true) {
        cursor = resolver.query (uri, new String []{MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
    } else {
        cursor = resolver.query (uri, new String []{MediaStore.MediaColumns.DATA}, null, null, null);
    }
    if (cursor == null)
        return (false);
    if (cursor.moveToFirst () == false) {
        cursor.close ();
        return (false);
    }
    // Every exit after the query closes the cursor, including the empty and null-path cases.
    path = cursor.getString (cursor.getColumnIndex (MediaStore.MediaColumns.DATA));
    if (path == null) {
        cursor.close ();
        return (false);
    }
    if (image == true) {
        int     degrees;

        degrees = cursor.getInt (cursor.getColumnIndex (MediaStore.Images.ImageColumns.ORIENTATION));
        orientation = new Matrix ();
        orientation.setRotate (degrees);
    }
    cursor.close ();
    return (true);
}

private boolean        getInformationFromFileSystem (boolean image) throws IOException {
    path = uri.getPath ();
    if (path == null)
        return (false);
    if (image == true) {
        ExifInterface   exif;
        int             tag;

        exif = new ExifInterface (path);
        tag = exif.getAttributeInt (ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        orientation = new Matrix ();
        // EXIF tags not listed, such as ORIENTATION_NORMAL, leave the identity matrix. The flip
        // cases add a mirror scale after or instead of the rotation.
        switch (tag) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                orientation.setScale (-1, 1);
                break ;
            }

            case ExifInterface.ORIENTATION_ROTATE_180: {
                orientation.setRotate (180);
                break ;
            }

            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                orientation.setScale (1, -1);
                break ;
            }

            case ExifInterface.ORIENTATION_TRANSPOSE: {
                orientation.setRotate (90);
                orientation.postScale (-1, 1);
                break ;
            }

            case ExifInterface.ORIENTATION_ROTATE_90: {
                orientation.setRotate (90);
                break ;
            }

            case ExifInterface.ORIENTATION_TRANSVERSE: {
                orientation.setRotate (-90);
                orientation.postScale(-1, 1);
                break ;
            }

            case ExifInterface.ORIENTATION_ROTATE_270: {
                orientation.setRotate (-90);
                break ;
            }
        }
    }
    return (true);
}

private boolean        getStoredDimensions () throws IOException {
    BitmapFactory.Options   options;
    InputStream             stream;

    stream = resolver.openInputStream (uri);
    options = new BitmapFactory.Options ();
    // Decodes only the header, so the dimensions are read without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream (stream, null, options);
    stream.close ();
    if (options.outHeight <= 0 || options.outWidth <= 0)
        return (false);
    storedHeight = options.outHeight;
    storedWidth = options.outWidth;
    return (true);
}

/**
 * getInformation guarantees orientation is non-null here because every image path sets it. Mapping
 * the stored rectangle through orientation gives the displayed size. Example: a 4000x3000 image
 * rotated 90 becomes 3000x4000; with w = h = 500, the ratios round to 6 and 8, so the sample size
 * is 8.
 */
public Bitmap getBitmap (int w,int h) throws IOException {
    MAX_WIDTH=w;
    MAX_HEIGHT=h;
    if (getInformation () == false)
        throw new FileNotFoundException ();
    if (getStoredDimensions () == false)
        throw new InvalidObjectException (null);


    RectF rect = new RectF (0, 0, storedWidth, storedHeight);
    orientation.mapRect (rect);
    int width = (int)rect.width();
    int height = (int)rect.height();
    int scale = 1;
    if (width > MAX_WIDTH || height > MAX_HEIGHT) {
        scale = Math.round ((float) width / MAX_WIDTH);
        int scaleTemp = Math.round ((float) height / MAX_HEIGHT);
        if (scale < scaleTemp)
            scale = scaleTemp;
    }
    if (width == 0 || height == 0)
        throw new InvalidObjectException (null);

    BitmapFactory.Options options = new BitmapFactory.Options ();
    options.inSampleSize = scale;
    InputStream stream = resolver.openInputStream (uri);
    Bitmap subSampled = BitmapFactory.decodeStream (stream, null, options);
    stream.close ();
    Bitmap pictureBitmap;
    if (orientation.isIdentity () == false) {
        // Uses the decoded size from options, not the stored size, so the matrix is applied to the
        // downsampled pixels.
        pictureBitmap = Bitmap.createBitmap (subSampled, 0, 0, options.outWidth, options.outHeight, orientation, false);
        subSampled.recycle ();
    } else
        pictureBitmap = subSampled;
    return (pictureBitmap);
}

/**
 * Resolves the path without reading orientation, then takes the smallest thumbnail kind from the
 * video file.
 */
public Bitmap getVideoBitmap () throws IOException {
    if (getVideoInformation() == false)
        throw new FileNotFoundException ();
    return ThumbnailUtils.createVideoThumbnail(path,
            MediaStore.Images.Thumbnails.MICRO_KIND);
}


public String getPath() {
    return path;
}

public void setPath(String path) {
    this.path = path;
}
}
