/*
 * Starts the main activity in different ways and checks that the photo and the editing buttons
 * appear: from the launcher, from a "uri" path extra, from SEND and VIEW intents, through a
 * content provider, and through the import picker. A photo with a real file path must end up as
 * activity.getFilename(). PhotoProvider serves a file whose query gives no usable path. A missing
 * or unreadable file must leave the image empty, save nothing and keep the activity running.
 */
package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

public class MainScreenTest extends AppTest {

    @Test
    public void launcherStartShowsMainScreen() {
        // With no photo loaded, only import and batch are offered, and the text and image buttons
        // stay hidden.
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(shown(R.id.btnImport));
        assertTrue(shown(R.id.btnBatch));
        assertFalse(shown(R.id.btnText));
        assertFalse(shown(R.id.btnImage));
        assertFalse(activity.hasLoadedImage());
    }

    @Test
    public void photoFromUriExtraIsShownAtScreenWidth() throws Exception {
        open(photo("photo.jpg", 640, 480));
        // The height keeps the photo's 4:3 ratio in integer maths. For example, a screen width of
        // 320 gives 320 * 480 / 640 = 240.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, activity.getImage().getWidth());
        assertEquals(width * 480 / 640, activity.getImage().getHeight());
        assertEquals(width, view().getTouchWidth());
        assertEquals(width * 480 / 640, touchView().getHeight());
        assertTrue(shown(R.id.btnText));
        assertTrue(shown(R.id.btnImage));
    }

    private void assertOpened(File photo) {
        // Polls until the image view holds a drawable, and only then checks the name and the
        // buttons.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imageView)).getDrawable() != null);
        assertEquals(photo.getPath(), activity.getFilename());
        assertTrue(shown(R.id.btnText));
        assertTrue(shown(R.id.btnImage));
    }

    @Test
    public void photoHandedInBySendOrViewIsShown() throws Exception {
        File photo = photo("sent.jpg", 640, 480);
        // SEND carries the file in EXTRA_STREAM, while VIEW carries it as the data URI. Both must
        // open the same file.
        for (Intent intent : new Intent[]{
                new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)),
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/jpeg")}) {
            start(intent);
            assertOpened(photo);
        }
    }

    /** Serves one photo, with no file path: no DATA column, or a null one. */
    public static class PhotoProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself. The test sets the file
         * and the column choice here before each start.
         */
        static File photo;
        static boolean dataColumn;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column, named either DATA or "title", and one row holding null. Either the path
            // column is missing, or it is present but empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{dataColumn ? MediaStore.Images.Media.DATA : "title"});
            cursor.addRow(new Object[]{null});
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ignores the URI and the mode and opens the one photo read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoFromAProviderWithNoFilePathIsShown() throws Exception {
        PhotoProvider.photo = photo("served.jpg", 640, 480);
        // Registers under the authority that the content URI below uses.
        Robolectric.setupContentProvider(PhotoProvider.class, "com.example.photos");
        // Runs once without a DATA column and once with a null DATA value. The photo must show in
        // both cases.
        for (boolean dataColumn : new boolean[]{false, true}) {
            PhotoProvider.dataColumn = dataColumn;
            start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.photos/5")));
            waitFor(() -> ((ImageView) activity.findViewById(R.id.imageView)).getDrawable() != null);
            assertTrue(shown(R.id.btnText));
        }
    }

    @Test
    public void importShowsThePickedPhoto() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        click(R.id.btnImport);
        File photo = photo("picked.jpg", 640, 480);
        pick(photo);
        assertOpened(photo);
    }

    @Test
    public void unreadableFileShowsNothingSavesNothingAndTheAppGoesOn() throws Exception {
        // A file named .jpg whose content is text, so decoding it fails.
        File notes = new File(folder.getRoot(), "notes.jpg");
        try (FileWriter out = new FileWriter(notes)) {
            out.write("not a picture");
        }
        for (File file : new File[]{new File(folder.getRoot(), "missing.jpg"), notes}) {
            start(new Intent(Intent.ACTION_MAIN).putExtra("uri", file.getPath()));
            // The progress bar going away marks the end of the load attempt, so the empty drawable
            // is checked only after the load has finished or failed.
            waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        }
        share(R.id.btnSave);
        // output("") is the output folder itself, which must hold no files after a save with
        // nothing loaded.
        assertEquals(0, output("").list().length);
        assertFalse(activity.isFinishing());
        assertTrue(shown(R.id.btnImport));
    }

    @Test
    public void backOnTheMainScreenLeavesTheApp() {
        start(new Intent(Intent.ACTION_MAIN));
        // Back on the main screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
