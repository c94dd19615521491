/*
 * Robolectric tests of Batch. Without Pro, Batch shows the Pro message and starts nothing. With
 * Pro, Batch starts the picker for a result. Two photos are put into MediaStore before the picker
 * is built, so its query finds them. Checking both and pressing Done returns their uris. Handing
 * that result to the main activity writes one drawn file per photo and closes the dialog. Back in
 * the picker returns RESULT_CANCELED and writes nothing. The Pro flag is static, so each test
 * resets it afterwards.
 */
package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pellevan.imagepicker.ImagePickerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public class BatchTest extends AppTest {
    private File first, second;
    private Intent pickerIntent;
    private ImagePickerActivity picker;

    @After
    public void noPro() {
        // Without this reset, Pro would stay on for the tests that run later in the same process.
        Config.isPro = false;
    }

    /** With Pro, a photo with a text item open, Batch opens the picker on two photos. */
    private ViewGroup openPicker() throws Exception {
        // The two batch photos differ in size from each other, and both differ from the photo that
        // is open.
        Config.isPro = true;
        first = photo("first.jpg", 640, 480);
        second = photo("second.jpg", 320, 240);
        open(photo("photo.jpg", 640, 480));
        // Adds the text item that every batch photo must get.
        click(R.id.btnText);
        click(R.id.btnBatch);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Kept so the picker's result can later be sent back to the main activity under the same
        // request.
        pickerIntent = started.intent;
        assertEquals(ImagePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // The device's photos, in MediaStore.
        for (File photo : new File[]{first, second}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                Files.copy(photo.toPath(), out);
            }
        }
        // setup runs onCreate, so the picker lists the MediaStore rows at this point.
        picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        // The picker's root layout: the list is child 0 and Done is child 1.
        return (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void batchWithoutProShowsTheProMessage() {
        start(new Intent(Intent.ACTION_MAIN));
        click(R.id.btnBatch);
        assertEquals(activity.getString(R.string.pro_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batchWithProSavesEveryPickedPhotoWithTheItems() throws Exception {
        ViewGroup layout = openPicker();
        ListView list = (ListView) layout.getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("first"));
        // In multiple-choice mode each click toggles the check of that position; here rows 0 and
        // 1.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // This key must match ImagePickerActivity.EXTRA_IMAGE_URIS.
        Parcelable[] uris = result.getParcelableArrayExtra("imagepicker.extra.selected_image_uris");
        assertEquals(2, uris.length);
        // The test expects the rows in the order they were inserted.
        assertTrue(((Uri) uris[0]).getLastPathSegment().startsWith("first"));
        assertTrue(((Uri) uris[1]).getLastPathSegment().startsWith("second"));

        // Delivering the result starts the batch. The wait below ends when the output folder holds
        // both files and the dialog is gone.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, result);
        // BatchFragment saves both, then closes.
        waitFor(() -> output("").list().length == 2 && activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        for (Parcelable uri : uris) {
            // The output name is the picked file's name without folder or extension plus
            // "_wm.jpg", so a path ending in first.jpg gives first_wm.jpg.
            String name = new FilenameHelper(((Uri) uri).getPath()).filename() + "_wm.jpg";
            // More than 100 changed pixels in the middle third of the plain blue photo shows that
            // the text was drawn on it.
            assertTrue(name, drawn(BitmapFactory.decodeFile(output(name).getPath())) > 100);
        }
    }

    @Test
    public void backInThePickerChangesNothing() throws Exception {
        openPicker();
        // Back finishes the picker without setting a result, so the code stays RESULT_CANCELED.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        // An empty output folder shows that no photo was processed.
        assertEquals(0, output("").list().length);
    }
}
