/*
 * Checks the share overlay's actions: saving text onto the full-size photo, email and open-in
 * intents, and the settings screen. It also checks how a text item fills its placeholders for each
 * photo. Each save of the same photo writes a new file, "_wm" first and then "_1", "_2", so the
 * tests rely on the order of their saves to know each file's name. Started intents and installed
 * apps are read and faked through Robolectric shadows of the activity and the package manager.
 */
package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pellevan.watermarkme.Item.TextItem;
import com.pellevan.watermarkme.Item.TouchItemTextView;

import it.sephiroth.android.library.exif2.ExifInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveShareTest extends AppTest {

    @Test
    public void saveDrawsTheTextOnTheFullSizePhotoThenNumbersTheNextCopy() throws Exception {
        open(photo("photo.jpg", 640, 480));
        click(R.id.btnText);
        share(R.id.btnSave);
        Bitmap saved = BitmapFactory.decodeFile(output("photo_wm.jpg").getPath());
        assertEquals(640, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // The text stands at the centre of the photo, as on the screen.
        assertTrue(drawn(saved) > 500);
        // The corners stay BLUE, so the text is drawn only toward the middle of the photo.
        assertTrue(near(saved, 5, 5, BLUE));
        assertTrue(near(saved, 635, 475, BLUE));

        // A second save of the same photo does not overwrite the first; it takes the next number.
        share(R.id.btnSave);
        assertTrue(output("photo_1.jpg").exists());
    }

    @Test
    public void backWhileSavingClosesTheOverlayAndTheSaveGoesOn() throws Exception {
        open(photo("photo.jpg", 640, 480));
        click(R.id.btnShare);
        // The click is made directly, not through share, so back arrives while the save is
        // running. The later "_1" file proves the first save still finished as "_wm".
        activity.findViewById(R.id.btnSave).performClick();
        activity.onBackPressed();
        share(R.id.btnSave);
        assertTrue(output("photo_wm.jpg").exists());
        assertTrue(output("photo_1.jpg").exists());
    }

    @Test
    public void placeholdersAreFilledForEachPhoto() throws Exception {
        File plain = photo("plain.jpg", 64, 48);
        File gps = new File(folder.getRoot(), "gps.jpg");
        ExifInterface exif = new ExifInterface();
        // A negative latitude means south. 0.8584° × 60 = 51.504', and 0.504' × 60 = 30.24",
        // giving 48°51'30.24" S. 0.2945° × 60 = 17.67', and 0.67' × 60 = 40.2", giving 2°17'40.2"
        // E.
        exif.addGpsTags(-48.8584, 2.2945);
        exif.writeExif(plain.getPath(), gps.getPath());

        open(plain);
        click(R.id.btnText);
        ((TouchItemTextView) item()).setText("%filename% %date% at %latitude% %longitude%!");
        TextItem text = (TextItem) view().getItems().get(0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The same item is filled again for each path, so the filename and coordinates follow the
        // photo passed in.
        text.update(plain.getPath());
        // A photo without GPS leaves both coordinates empty, which leaves two spaces between "at"
        // and "!".
        assertEquals("plain.jpg " + today + " at  !", field(text, "mText"));
        text.update(gps.getPath());
        assertEquals("gps.jpg " + today + " at 48°51'30.24\" S 2°17'40.2\" E!", field(text, "mText"));
    }

    @Test
    public void emailNeedsAMailAppAndOpenInAlwaysOffersAChooser() throws Exception {
        open(photo("photo.jpg", 64, 48));
        share(R.id.btnEmail);
        assertTrue(output("photo_wm.jpg").exists());
        // The copy is saved, but with no mail app installed nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        share(R.id.btnEmail);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The email send is bound to the mail app's package and wrapped in a chooser.
        assertEquals("com.example.mail", send.getPackage());
        assertEquals(Uri.fromFile(output("photo_1.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share(R.id.btnOpenin);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Open-in leaves the package unset, so the chooser can list any app that takes the photo.
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(output("photo_2.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void settingsAreSavedByBackAndUsedBySave() throws Exception {
        open(photo("photo.jpg", 640, 480));
        click(R.id.btnText);
        share(R.id.btnSave);
        click(R.id.btnSettings);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        CheckBox resize = (CheckBox) activity.findViewById(R.id.resize);
        // Resize starts checked at 1024. Clicking it without Pro keeps it checked and shows the
        // pro message instead.
        assertTrue(resize.isChecked());
        assertEquals("1024", ((EditText) activity.findViewById(R.id.resize_value)).getText().toString());
        resize.performClick();
        assertTrue(resize.isChecked());
        assertEquals(activity.getString(R.string.pro_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) activity.findViewById(R.id.suffix)).setText("_x");
        ((SeekBar) activity.findViewById(R.id.jpeg_value)).setProgress(10);
        // Back stores the settings, and idle lets that finish before they are read.
        activity.onBackPressed();
        idle();
        assertEquals("_x", SettingsHelper.getOutputSuffix(activity));
        assertEquals(10, SettingsHelper.getOutputQuality(activity));
        assertTrue(SettingsHelper.useOutputResize(activity));

        click(R.id.btnSettings);
        MyTextView jpegText = (MyTextView) activity.findViewById(R.id.jpeg_text);
        assertEquals("10", jpegText.getText().toString());
        jpegText.setLetterSpacing(MyTextView.LetterSpacing.BIG);
        jpegText.setLetterSpacing(MyTextView.LetterSpacing.NORMAL);
        // After switching to BIG and back to NORMAL, a no-break space is left between the digits.
        assertEquals("1\u00A00", jpegText.getText().toString());
        ((EditText) activity.findViewById(R.id.suffix)).setText("_y");
        // The back button also stores the settings and returns the container to the photo's view
        // fragment.
        click(R.id.btnBack);
        assertEquals("_y", SettingsHelper.getOutputSuffix(activity));
        assertEquals(view(), activity.getSupportFragmentManager().findFragmentById(R.id.container));
        share(R.id.btnSave);
        // The lower quality makes a smaller file than the default's.
        assertTrue(output("photo_y.jpg").length() < output("photo_wm.jpg").length() / 2);

        click(R.id.btnSettings);
        click(R.id.btnRate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page for the app's own package.
        assertEquals(Uri.parse("market://details?id=com.pellevan.watermarkme"), rate.getData());
        click(R.id.btnContact);
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        // Contact offers a chooser around a SEND, and the activity stays open.
        assertEquals(Intent.ACTION_SEND, ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(activity.isFinishing());
    }
}
