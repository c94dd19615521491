/*
 * Runs a watermarking batch off the UI thread: for each input path it loads a bitmap, makes it
 * mutable, draws every Item onto it, saves it as JPEG under a free name in the output folder, and
 * can carry over the source EXIF. The output settings are read once in the constructor, so later
 * changes to them do not affect a task that already exists. doInBackground expects its params in
 * this order: Context, ArrayList of paths, output folder, List of Item, and the preview width as
 * Integer. Progress goes to the optional OnProcessListener on the UI thread as OnStarted, then
 * OnProgress pairs, then OnFinished.
 */
package com.pellevan.watermarkme;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.pellevan.watermarkme.Item.Item;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessTask extends AsyncTask<Object, Object, String>  {
    private static final String TAG = "ProcessTask";
    private OnProcessListener mOnProcessListener = null;
    private int mJpegQuality;
    private int mResizeSize;
    private String mSuffix;
    private ProgressDialog mDialog;
    private boolean mKeepEXIF;


    /**
     * mResizeSize is 0 when resizing is turned off, and that 0 is what the loader receives.
     */
    ProcessTask(Context ctx) {
        mJpegQuality = SettingsHelper.getOutputQuality(ctx);
        mResizeSize = SettingsHelper.useOutputResize(ctx)?SettingsHelper.getOutputResize(ctx):0;
        mSuffix = SettingsHelper.getOutputSuffix(ctx);
        mKeepEXIF = SettingsHelper.useEXIF(ctx);
    }

    public void setOnProcessListener(OnProcessListener listener) {
        mOnProcessListener = listener;
    }

    /**
     * Builds base + suffix + extension, and uses "jpg" when the input has no extension; the file
     * is JPEG-encoded whatever extension it gets. For example, "IMG.png" with suffix "_wm" and
     * folder "/out/" gives "/out/IMG_wm.png". If that file exists, it tries "/out/IMG_1.png",
     * "/out/IMG_2.png" and so on, without the suffix. If all 9999 are taken, the last candidate is
     * returned. folder is joined directly, so it must end with a separator.
     */
    private String getFilename(String input_filename, String folder) {
        FilenameHelper f = new FilenameHelper(input_filename);
        String extension = f.extension().isEmpty()?"jpg":f.extension();
        String filename = f.filename()+mSuffix+"."+extension;
        if(new File(folder+filename).exists()) {
            for(int i=0;i<9999;i++) {
                filename = f.filename()+"_"+(i+1)+"."+extension;
                if(!(new File(folder+filename).exists()))
                    break;
            }
        }
        return folder+filename;
    }

    protected String doInBackground(Object... params) {
        Context ctx = (Context)params[0];
        ArrayList<String> array = (ArrayList<String>)params[1];
        String outputFolder = (String)params[2];
        List<Item> list = (List<Item>)params[3];
        Integer width = (Integer)params[4];

        for(int i = 0; i < array.size(); i++) {
            String filename = array.get(i);
            String outputFilename = getFilename(filename, outputFolder);
            // The percent is published before the file is processed, so with 3 files the values
            // are 0, 33 and 66.
            publishProgress(outputFilename, i*100/array.size());

            Bitmap bitmap;

            // Paths under "/drawable/" stand for the bundled sample image rather than a file.
            if(filename.startsWith("/drawable/")) {
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.sample);
            } else {
                bitmap = MainBaseActivity.invokeLoadBitmap(filename, mResizeSize);

                // Try default
                if(bitmap == null) {
                    bitmap = ImageTools.loadBitmap(filename, -1, -1);
                }
            }

            // A single failed load ends the whole batch with a null result, and the remaining
            // paths are not processed.
            if(bitmap == null)
                return null;

            // Canvas needs a mutable bitmap, so a mutable copy replaces the original, which is
            // recycled right away.
            Bitmap mutable = ImageTools.convertToMutable(bitmap);
            bitmap.recycle();
            bitmap = mutable;

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);

            // Items are laid out in preview coordinates. For a 4000 px wide image and a width of
            // 1000, ratio is 4, so updatePosition gets 1000 by height/4 and draw scales by 4.
            float ratio = (float)bitmap.getWidth() / (float)width;

            // A drawing failure is only logged, and the image is still saved without the remaining
            // items.
            try {
                Canvas canvas = new Canvas(bitmap);
                for(Item item: list) {
                    item.update(filename);
                    item.updatePosition((int)(bitmap.getWidth()/ratio), (int)(bitmap.getHeight()/ratio));
                    item.draw(ctx, canvas, paint, ratio);
                }
            } catch (Exception e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }

            try {
                FileOutputStream out = new FileOutputStream(outputFilename);
                bitmap.compress(Bitmap.CompressFormat.JPEG, mJpegQuality, out);
                // The stream is closed before the EXIF step because writeExif rewrites the
                // finished output file.
                out.close();

                // Add exif
                if(mKeepEXIF) {
                    // EXIF failures are caught here, so the JPEG that was already written is kept
                    // without the copied metadata.
                    try {
                        ExifInterface oldexif = new ExifInterface();
                        oldexif.readExif(filename, ExifInterface.Options.OPTION_ALL);

                        oldexif.removeCompressedThumbnail();

                        // Add thumb
                        Bitmap thumbnailBitmap = ImageTools.scaleImage(bitmap, 160, 160, ImageView.ScaleType.CENTER_CROP, Color.BLACK, false);
                        if(thumbnailBitmap != null)
                            oldexif.setCompressedThumbnail(thumbnailBitmap);

                        oldexif.setTag(oldexif.buildTag(ExifInterface.TAG_ORIENTATION, 0));

                        oldexif.writeExif(outputFilename);

                        thumbnailBitmap.recycle();
                    } catch (Exception e) {
                        Log.d("PelleVan", "Problem");
                    }
                }

                // A progress of -1 tells the listener this output file has been written.
                publishProgress(outputFilename, -1);
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
        }

        return "";
    }

    /**
     * Runs on the UI thread and unpacks the filename and percent pairs published above.
     */
    public void onProgressUpdate(Object... progress) {
        if(mOnProcessListener != null) {
            mOnProcessListener.OnProgress((String)progress[0], (Integer)progress[1]);
        }
    }

    protected void onPreExecute() {
        if(mOnProcessListener != null)
            mOnProcessListener.OnStarted();
    }

    /**
     * OnFinished runs before the dialog dismissal, and any exception from dismiss is swallowed, so
     * the listener is notified either way.
     */
    @Override
    protected void onPostExecute(String s) {
        if(mOnProcessListener != null)
            mOnProcessListener.OnFinished();

        try {
            mDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks that the task makes on the UI thread. OnProgress carries a percent, or -1 when a
     * file has been saved.
     */
    public interface OnProcessListener {
        void OnStarted();
        void OnProgress(String filename, int progress);
        void OnFinished();
    }
}
