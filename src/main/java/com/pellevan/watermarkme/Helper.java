/*
 * Static utilities: alert dialogs with a single Close button, timestamped output file paths under
 * the app's output folder, density conversions, and measuring and drawing text split into lines on
 * "\n". computeMultilineTextBounds and drawMultilineText step through lines by the same descent
 * minus ascent, and the measured box is 1.2 times the text's width and height. That leaves room
 * around the centered lines the drawing method paints.
 */
package com.pellevan.watermarkme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Helper {

    public static void showMessage(Context ctx, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message).setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showMessage(Context ctx, int resourceID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Same as the String overload, except the message comes from a string resource id.
        builder.setMessage(resourceID).setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static Uri getOutputMediaFileUri(String path) {
        File mediaFile = getOutputMediaFile(path, "jpg");
        if (mediaFile == null)
            return null;
        return Uri.fromFile(mediaFile);
    }

    /**
     * A null path returns null at once and skips the fallbacks. Otherwise the output folder is
     * tried under path, then under the external storage root, then under the public Pictures
     * directory, and the first one that exists or can be made wins.
     */
    public static File getOutputMediaFile(String path, String ext) {
        if (path == null)
            return null;

        File mediaFile = getOutputMediaFile(new File(path), ext);
        if (mediaFile == null)
            mediaFile = getOutputMediaFile(Environment.getExternalStorageDirectory(), ext);
        if (mediaFile == null)
            mediaFile = getOutputMediaFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ext);

        return mediaFile;
    }

    private static File getOutputMediaFile(File basePath, String ext) {
        File mediaStorageDir = new File(basePath + File.separator + Config.OUTPUT_FOLDER);

        // mkdir handles a single missing level; mkdirs below also creates any missing parents.
        mediaStorageDir.mkdir();
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
            }
        }
        if (!mediaStorageDir.exists())
            return null;
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(Calendar.getInstance().getTime());
        return new File(mediaStorageDir.getPath() + File.separator + timeStamp + "." + ext);
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 10 dp gives 20 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static Rect computeMultilineTextBounds(String text, Paint paint) {
        String [] lines = text.split("\n");
        Rect bounds = new Rect();
        int max_x = 0;
        int max_y = 0;

        paint.getTextBounds("Ig", 0, 2, bounds);
        int height = (int) ((float) bounds.height() * 1.2);
        for (int i = 0; i<lines.length; ++i) {
            paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            if (bounds.width() > max_x)
                max_x = bounds.width();
            // The compound assignment truncates to int after each line, so two lines at 30.5 px
            // add up to 60, not 61.
            max_y += paint.descent() - paint.ascent();
        }
        // With a widest line of 100 px and two 30 px lines, the box is 120 by 72.
        return new Rect(0, 0, (int)(max_x * 1.2f), (int)(max_y * 1.2f));
    }

    public static void drawMultilineText(String text, int x, int y, Rect boxBound, Paint paint, Canvas canvas) {
        String [] lines = text.split("\n");
        Rect bounds = new Rect();
        int dy = 0;
        // Moving y down by the ascent makes the given y the top of the first line instead of its
        // baseline.
        y += -paint.ascent();

        for (int i = 0; i<lines.length; ++i) {
            paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            // Each line is centered in the box: in a 120-wide box, an 80-wide line starts at x +
            // 20.
            canvas.drawText(lines[i], x + (boxBound.width() - bounds.width()) / 2, y + dy, paint);
            dy += paint.descent() - paint.ascent();
        }
    }

}
