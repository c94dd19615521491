/*
 * Opens photos, edits them and saves them, then checks the written files: EXIF orientation applied
 * and other tags kept, the resize setting, logo placement and flips, and output names. Files are
 * saved through share(R.id.btnSave) and read back from the output folder by saved. Colours are
 * checked with near at chosen pixels, and count tallies the matching pixels of a whole bitmap.
 */
package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.GridView;

import com.pellevan.watermarkme.Item.Item;
import com.pellevan.watermarkme.Item.TouchBitmapView;

import it.sephiroth.android.library.exif2.ExifInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class OutputTest extends AppTest {

    private Bitmap saved(String name) {
        return BitmapFactory.decodeFile(output(name).getPath());
    }

    @Test
    public void photoTurnedByExifSavesUprightAndKeepsItsExif() throws Exception {
        File raw = picture("raw.jpg", 640, 480, Color.RED, BLUE, Color.RED, BLUE);
        File turned = new File(folder.getRoot(), "turned.jpg");
        ExifInterface exif = new ExifInterface();
        // Orientation 6 is the EXIF value for a quarter turn clockwise. TAG_MAKE gives a second
        // tag to check survives the save.
        exif.setTag(exif.buildTag(ExifInterface.TAG_ORIENTATION, 6));
        exif.setTag(exif.buildTag(ExifInterface.TAG_MAKE, "Maker"));
        exif.writeExif(raw.getPath(), turned.getPath());
        // Turns on EXIF handling, so the orientation is applied when the photo opens.
        SettingsHelper.setUseEXIF(RuntimeEnvironment.getApplication(), true);

        open(turned);
        // Shown turned, at the screen's width.
        assertEquals(320, activity.getImage().getWidth());
        assertEquals(426, activity.getImage().getHeight());
        assertTrue(near(activity.getImage(), 160, 5, Color.RED));
        share(R.id.btnSave);
        Bitmap saved = saved("turned_wm.jpg");
        // The saved file carries the turn in its pixels, so width and height are swapped from the
        // raw 640x480.
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        // Turned a quarter clockwise, as shown: the left half is now on top.
        assertTrue(near(saved, 240, 100, Color.RED));
        assertTrue(near(saved, 240, 540, BLUE));
        ExifInterface kept = new ExifInterface();
        kept.readExif(output("turned_wm.jpg").getPath(), ExifInterface.Options.OPTION_ALL);
        assertEquals("Maker", kept.getTagStringValue(ExifInterface.TAG_MAKE).trim());
        // The orientation is cleared to 0 so that readers do not turn the already upright pixels
        // again.
        assertEquals(0, (int) kept.getTagIntValue(ExifInterface.TAG_ORIENTATION));
    }

    /** How many pixels of the bitmap are near the colour. */
    private static int count(Bitmap bitmap, int color) {
        // Checks every pixel, so the cost grows with width times height. Keep the bitmaps small.
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (near(bitmap, x, y, color))
                    count++;
        return count;
    }

    @Test
    public void outputResizeTakesTheLongerSideTo1024AndTheTextBorderScalesWithIt() throws Exception {
        open(photo("big.jpg", 2000, 1500));
        click(R.id.btnText);
        click(R.id.btnColor);
        click(R.id.btnBorderColor);
        ((GridView) activity.findViewById(R.id.colorView)).performItemClick(null, 2, 2);
        share(R.id.btnSave);
        // The first save keeps the full 2000x1500.
        assertEquals(2000, saved("big_wm.jpg").getWidth());
        assertEquals(1500, saved("big_wm.jpg").getHeight());
        // Leaving the settings without Pro turns the resize on at 1024.
        click(R.id.btnSettings);
        click(R.id.btnBack);
        share(R.id.btnSave);
        // Scaling the longer side to 1024 gives a factor of 1024 / 2000 = 0.512, and 1500 × 0.512
        // = 768.
        assertEquals(1024, saved("big_1.jpg").getWidth());
        assertEquals(768, saved("big_1.jpg").getHeight());
        // The border keeps its width against the text, so its area goes with the square of the size.
        assertTrue(count(saved("big_wm.jpg"), ColorView.COLOR[1]) > 3 * count(saved("big_1.jpg"), ColorView.COLOR[1]));
    }

    @Test
    public void logoIsAddedAndSavedFlipped() throws Exception {
        File logo = picture("logo.jpg", 200, 100, Color.RED, Color.GREEN, BLUE, Color.YELLOW);
        open(photo("photo.jpg", 640, 480));
        click(R.id.btnImage);
        pick(logo);
        assertTrue(item() instanceof TouchBitmapView);
        assertTrue(shown(R.id.btnFlipH));
        // The logo stands at the centre, 200 of the screen's 320 pixels wide, less its margins.
        int left = 320 - 180 + 40, right = 320 + 180 - 40, top = 240 - 90 + 20, bottom = 240 + 90 - 20;
        // drawItems lays the items over a canvas of the photo's size, as the save does.
        Bitmap drawn = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Before any flip, the logo's top-left sample is red.
        touchView().drawItems(activity.getResources(), new Canvas(drawn), new Paint());
        assertTrue(near(drawn, left, top, Color.RED));

        // After the horizontal flip, the corner colours trade places left for right, while top and
        // bottom stay put.
        click(R.id.btnFlipH);
        share(R.id.btnSave);
        Bitmap saved = saved("photo_wm.jpg");
        assertTrue(near(saved, left, top, Color.GREEN));
        assertTrue(near(saved, right, top, Color.RED));
        assertTrue(near(saved, left, bottom, Color.YELLOW));

        // Adding the vertical flip to the horizontal one moves the original top-left red to the
        // bottom right.
        click(R.id.btnFlipV);
        share(R.id.btnSave);
        saved = saved("photo_1.jpg");
        assertTrue(near(saved, left, top, Color.YELLOW));
        assertTrue(near(saved, right, bottom, Color.RED));
    }

    @Test
    public void outputNamesKeepTheExtensionOrTakeJpg() throws Exception {
        open(photo("photo.jpg", 64, 48));
        File png = new File(folder.getRoot(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File bare = new File(folder.getRoot(), "picture");
        assertTrue(photo("picture.jpg", 64, 48).renameTo(bare));
        // Runs the batch task directly on two paths, with no items: a PNG and a file with no
        // extension.
        new ProcessTask(activity).execute(activity, new ArrayList<>(Arrays.asList(png.getPath(), bare.getPath())),
                SettingsHelper.getOutputFolder(activity), new ArrayList<Item>(), 320);
        // The PNG keeps its .png extension, and the file with no extension gets .jpg. The test
        // waits until both exist.
        waitFor(() -> output("photo_wm.png").exists() && output("picture_wm.jpg").exists());
    }
}
