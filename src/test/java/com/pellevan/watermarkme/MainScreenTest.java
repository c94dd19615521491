package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    @Test
    public void launcherStartShowsMainScreen() {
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
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, activity.getImage().getWidth());
        assertEquals(width * 480 / 640, activity.getImage().getHeight());
        assertTrue(shown(R.id.btnText));
        assertTrue(shown(R.id.btnImage));
    }
}
