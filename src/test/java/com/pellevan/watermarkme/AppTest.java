package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellevan.watermarkme.Item.TouchItemView;
import com.pellevan.watermarkme.Item.TouchView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from MainActivity, as a launcher or another app starts it, and drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    protected MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Starts the app on a photo handed in as the "uri" extra, and waits until it is shown. */
    protected MainActivity open(File photo) {
        start(new Intent(Intent.ACTION_MAIN).putExtra("uri", photo.getPath()));
        waitFor(() -> activity.hasLoadedImage() && view().getTouchWidth() > 0 && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper and the app's own threads run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    protected ViewFragment view() {
        return (ViewFragment) activity.getSupportFragmentManager().findFragmentByTag("VIEW_FRAGMENT");
    }

    protected TouchView touchView() {
        return (TouchView) activity.findViewById(R.id.touchView);
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    protected static final int BLUE = Color.rgb(40, 90, 160);

    /** A JPEG of the given size, in one colour. */
    protected File photo(String name, int width, int height) throws Exception {
        return picture(name, width, height, BLUE, BLUE, BLUE, BLUE);
    }

    /** A JPEG whose four quarters have the given colours. */
    protected File picture(String name, int width, int height, int topLeft, int topRight, int bottomLeft, int bottomRight) throws Exception {
        File file = new File(folder.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = {topLeft, topRight, bottomLeft, bottomRight};
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Whether the pixel at x, y is near the colour, within JPEG's error. */
    protected static boolean near(Bitmap bitmap, int x, int y, int color) {
        int pixel = bitmap.getPixel(x, y);
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /** How many pixels of the middle third of a photo made by photo() differ from its colour. */
    protected static int drawn(Bitmap bitmap) {
        int count = 0;
        for (int x = bitmap.getWidth() / 3; x < bitmap.getWidth() * 2 / 3; x++)
            for (int y = bitmap.getHeight() / 3; y < bitmap.getHeight() * 2 / 3; y++)
                if (!near(bitmap, x, y, BLUE))
                    count++;
        return count;
    }

    /** Hands a picked picture back to the activity that the app last started for a result. */
    protected void pick(File picture) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    protected File output(String name) {
        return new File(SettingsHelper.getOutputFolder(activity), name);
    }

    /** Share, then the given button of the share overlay; waits until the overlay has closed. */
    protected void share(int button) {
        click(R.id.btnShare);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShareFragment);
        click(button);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) == view());
    }

    protected TouchItemView item() {
        return touchView().getCurrentItem();
    }

    /** A field of the object or its classes, read as the app's own code sees it. */
    protected static Object field(Object object, String name) throws Exception {
        for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null)
                    throw e;
            }
        }
    }

    /** Sends one touch event to the TouchView; xy holds each finger's x and y. */
    protected void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        touchView().dispatchTouchEvent(event);
        event.recycle();
    }
}
