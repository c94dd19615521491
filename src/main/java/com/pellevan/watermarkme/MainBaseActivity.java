/*
 * Hosts the watermark editor screen: on creation it sets up crash reporting and a fullscreen
 * window, works out which image to open from the launching intent, and places a ViewFragment in
 * the container under the tag VIEW_FRAGMENT. Its public methods then work on that state: setImage
 * records the current URI and loads a screen-sized copy into the image view, getImage and
 * getFilename read that image back, and setImageList opens the batch dialog. Back presses are
 * first offered to the fragment in the container.
 */
package com.pellevan.watermarkme;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class MainBaseActivity extends AppCompatActivity {

    static {
        // Loads the native library when the class is first initialized, so invokeLoadBitmap below
        // has an implementation to bind to.
        System.loadLibrary("pellevan");
    }

    /**
     * URI last passed to setImage; null until then, which is what hasLoadedImage tests and
     * getFilename resolves.
     */
    private Uri mCurrentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        Uri path = null;
        Intent thisIntent = getIntent();
        // A string extra named uri wins over everything else. Otherwise an intent with an action
        // other than MAIN supplies the image in its data or, failing that, in EXTRA_STREAM. A
        // plain launcher start leaves path null.
        if (thisIntent.getExtras() != null && thisIntent.getExtras().getString("uri") != null) {
            path = Uri.parse(thisIntent.getExtras().getString("uri"));
        } else {
// common intent handling
            String action= thisIntent.getAction();
            if(action != null && !action.equals(Intent.ACTION_MAIN)) {
                path = thisIntent.getData();
                if (path == null)
                    path = thisIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        }
        if (path != null) {
            // Content URIs are turned into a file URI built from the path that getPath resolves;
            // one with no file at that path is loaded as it is.
            File file = new File(getPath(path));
            if (file.exists())
                path = Uri.fromFile(file);
        }

        // The tag VIEW_FRAGMENT must match the lookup in setImage's Picasso callbacks; replace
        // drops any fragment already in the container.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, ViewFragment.newInstance(path), "VIEW_FRAGMENT")
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment returns true when it consumed the press. Default back handling runs only
        // when it returns false or when the fragment is not a MyFragment.
        if (f instanceof MyFragment) {
            MyFragment frag = (MyFragment) f;
            if (!frag.onBackPressed()) {
                super.onBackPressed();
            }
        } else super.onBackPressed();
    }

    public boolean hasLoadedImage() {
        return mCurrentUri != null;
    }

    public Bitmap getImage() {
        ImageView img = (ImageView) findViewById(R.id.imageView);
        // Assumes the image view holds a BitmapDrawable, as it does once setImage's load has put
        // an image there.
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    public String getFilename() {
        return getPath(mCurrentUri);
    }

    /**
     * Returns the MediaStore DATA column when the query yields one that is not null. Otherwise it
     * falls back to uri.getPath(). A null uri gives null.
     */
    public String getPath(Uri uri) {
        if (uri != null) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    // Any failure here, such as a missing column or an empty cursor, is caught
                    // below and the method falls through to uri.getPath().
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    if (path != null)
                        return path;
                } catch (Exception e) {
                }
            }
            return uri.getPath();
        }
        return null;
    }

    public void setImageList(Uri[] uriArray) {
        // Shows the batch fragment as a dialog on its own transaction tagged dialog.
        BatchFragment dialog = BatchFragment.newInstance(uriArray);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        dialog.show(ft, "dialog");
    }

    public void setImage(Uri uri) {
        mCurrentUri = uri;
        final ImageView img = (ImageView) findViewById(R.id.imageView);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Without size info the target stays a square with the screen height as its side.
        int w = height, h = height;
        ImageTools.Info info = ImageTools.getInfo(this, uri);
        // Fits the image to the screen width, then, if it is too tall, to the height, keeping its
        // aspect ratio with integer division. On a 1080x1920 screen a 4000x3000 image gives
        // 1080x810. A 1000x4000 image first gives h = 4320, then h = 1920 and w = 480.
        if (info.width != 0) {
            w = width;
            h = w * info.height / info.width;
            if (h > height) {
                h = height;
                w = h * info.width / info.height;
            }
            // For orientation values 6 and 8 the target width and height trade places.
            if (info.orientation == 6 || info.orientation == 8) {
                int temp = w;
                w = h;
                h = temp;
            }
        }
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // resize with centerCrop fills exactly w by h pixels; the progress bar shown just before
        // is hidden in both callbacks.
        Picasso.with(this).load(uri).resize(w, h).centerCrop().into(img, new Callback() {
            @Override
            public void onSuccess() {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // On success the view fragment refreshes both its UI and its touch view; on error
                // only its UI.
                ViewFragment frag = (ViewFragment) getSupportFragmentManager().findFragmentByTag("VIEW_FRAGMENT");
                frag.updateUI();
                frag.updateTouchView();
            }

            @Override
            public void onError() {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                ViewFragment frag = (ViewFragment) getSupportFragmentManager().findFragmentByTag("VIEW_FRAGMENT");
                frag.updateUI();
            }
        });
    }

    /**
     * Its body comes from the library loaded by the static block.
     */
    public static native Bitmap invokeLoadBitmap(String filename, int maxsize);
}
