package com.pellevan.watermarkme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling and flipping of pictures. A picture is read from a uri through the context's
 * content resolver, or from a file when there is no context.
 */
public class ImageTools {

    public static class Info {
        public int width;
        public int height;
        public int orientation;
    }

    /**
     * The EXIF orientation of the picture and its pixel size as it is shown, turned upright by
     * that orientation; width 0 when it can't be read.
     */
    public static Info getInfo(Context context, Uri uri) {
        Info info = new Info();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        info.orientation = getOrientation(context, uri);
        boolean turned = info.orientation == 6 || info.orientation == 8;
        info.width = Math.max(turned ? options.outHeight : options.outWidth, 0);
        info.height = Math.max(turned ? options.outWidth : options.outHeight, 0);
        return info;
    }

    /**
     * The picture at filename, within width x height (-1: full size), turned upright.
     */
    public static Bitmap loadBitmap(String filename, int width, int height) {
        return loadBitmap(null, Uri.fromFile(new File(filename)), width, height, true);
    }

    /**
     * The picture at uri scaled down to fit within width x height (-1: full size) and, with
     * rotate, turned upright as its EXIF orientation says; null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        // Decodes at the smallest power-of-two fraction that still covers the box.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null)
            return null;

        Matrix m = new Matrix();
        if (width > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            if (scale < 1)
                m.postScale(scale, scale);
        }
        if (rotate) {
            switch (getOrientation(context, uri)) {
                case 3: m.postRotate(180); break;
                case 6: m.postRotate(90); break;
                case 8: m.postRotate(270); break;
            }
        }
        return m.isIdentity() ? bitmap : transform(bitmap, m, true);
    }

    public static Bitmap convertToMutable(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A width x height copy of bitmap on a background of color: CENTER_CROP fills the box and
     * cuts what stands out, any other type fits the whole picture in.
     */
    public static Bitmap scaleImage(Bitmap bitmap, int width, int height, ImageView.ScaleType type, int color, boolean recycle) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        float sx = (float) width / bitmap.getWidth();
        float sy = (float) height / bitmap.getHeight();
        float scale = type == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, m, null);
        if (recycle)
            bitmap.recycle();
        return result;
    }

    /**
     * Mirrors the picture left to right.
     */
    public static Bitmap flipH(Bitmap bitmap, boolean recycle) {
        return flip(bitmap, -1, 1, recycle);
    }

    /**
     * Turns the picture upside down.
     */
    public static Bitmap flipV(Bitmap bitmap, boolean recycle) {
        return flip(bitmap, 1, -1, recycle);
    }

    private static Bitmap flip(Bitmap bitmap, float sx, float sy, boolean recycle) {
        Matrix m = new Matrix();
        m.postScale(sx, sy);
        return transform(bitmap, m, recycle);
    }

    /**
     * The whole bitmap drawn through the matrix; with recycle, the source is let go.
     */
    private static Bitmap transform(Bitmap bitmap, Matrix m, boolean recycle) {
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (recycle && result != bitmap)
            bitmap.recycle();
        return result;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        return context == null ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream in = open(context, uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static int getOrientation(Context context, Uri uri) {
        try {
            InputStream in = open(context, uri);
            try {
                ExifInterface exif = new ExifInterface();
                exif.readExif(in, ExifInterface.Options.OPTION_IFD_0);
                Integer orientation = exif.getTagIntValue(ExifInterface.TAG_ORIENTATION);
                return orientation == null ? 1 : orientation;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 1;
        }
    }
}
