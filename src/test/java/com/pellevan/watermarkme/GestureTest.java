/*
 * Drives a text item on a 640x480 photo through drags, two-finger turns and pinches, taps and the
 * resize handle, and checks the item's centre, rotation, width and selection afterwards. Before
 * each test, addText stores the new item and its starting centre, and every synthetic touch is
 * placed relative to that stored centre. Each gesture must run in order: first finger down, second
 * finger down, moves, second finger up, then first finger up.
 */
package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pellevan.watermarkme.Item.TouchItemView;

import org.junit.Before;
import org.junit.Test;

public class GestureTest extends AppTest {
    /**
     * The action for the second finger going down: ACTION_POINTER_DOWN with pointer index 1 packed
     * into the index bits. The line below is the matching lift, which must come before the first
     * finger's up.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private TouchItemView item;
    /**
     * A snapshot taken at setup that is never updated, so later asserts compare against where the
     * item started.
     */
    private PointF centre;

    @Before
    public void addText() throws Exception {
        open(photo("photo.jpg", 640, 480));
        click(R.id.btnText);
        item = item();
        centre = item.getCenterF();
    }

    /** Two fingers at the given distance from the centre, in the given direction. */
    private void twoFingers(int action, double radius, double degrees) {
        // The two points mirror each other across the centre. At radius 100 and 0 degrees, dx =
        // 100 and dy = 0, so the fingers sit at centre.x - 100 and centre.x + 100. At 30 degrees,
        // dx ≈ 86.6 and dy = 50, and because screen y grows downward, a rising angle turns the
        // pair clockwise.
        float dx = (float) (radius * Math.cos(Math.toRadians(degrees))), dy = (float) (radius * Math.sin(Math.toRadians(degrees)));
        touch(action, centre.x - dx, centre.y - dy, centre.x + dx, centre.y + dy);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Past the double tap's timeout, so that the next tap is a tap of its own.
        for (int i = 0; i < 5; i++)
            idle();
    }

    @Test
    public void oneFingerDragMovesTheItem() {
        touch(MotionEvent.ACTION_DOWN, centre.x, centre.y);
        touch(MotionEvent.ACTION_MOVE, centre.x + 10, centre.y + 5);
        touch(MotionEvent.ACTION_MOVE, centre.x + 30, centre.y + 20);
        touch(MotionEvent.ACTION_UP, centre.x + 30, centre.y + 20);
        assertEquals(centre.x + 30, item.getCenterF().x, 0.01);
        assertEquals(centre.y + 20, item.getCenterF().y, 0.01);
        // A plain drag leaves the item unanchored, which reads as position -1, the same value
        // Reset gives.
        assertEquals(-1, item.getPosition());
    }

    @Test
    public void twoFingersTurningClockwiseTurnTheItemClockwise() {
        // The first finger goes down alone exactly where twoFingers(…, 100, 0) will put it, so
        // adding the second finger does not make it jump.
        touch(MotionEvent.ACTION_DOWN, centre.x - 100, centre.y);
        twoFingers(POINTER_2_DOWN, 100, 0);
        // Three steps of 10 degrees reach 30, which the assert checks within half a degree.
        for (int degrees = 10; degrees <= 30; degrees += 10)
            twoFingers(MotionEvent.ACTION_MOVE, 100, degrees);
        twoFingers(POINTER_2_UP, 100, 30);
        assertEquals(30, item.getRotation(), 0.5);
        // Turning about the fingers' midpoint should leave the item's centre where it was.
        assertEquals(centre.x, item.getCenterF().x, 0.5);
    }

    @Test
    public void twoFingersMovingTwiceAsFarApartDoubleTheItem() {
        touch(MotionEvent.ACTION_DOWN, centre.x - 90, centre.y);
        twoFingers(POINTER_2_DOWN, 90, 0);
        // The first move past the detector's slop starts the pinch.
        twoFingers(MotionEvent.ACTION_MOVE, 130, 0);
        // Measured once the pinch has started, with the fingers 260 apart (2 × 130). The loop ends
        // 520 apart, twice that spacing, so the width should double.
        float width = item.getRectWidth();
        for (int radius = 160; radius <= 260; radius += 25)
            twoFingers(MotionEvent.ACTION_MOVE, radius, 0);
        twoFingers(POINTER_2_UP, 260, 0);
        assertEquals(2 * width, item.getRectWidth(), 1);
    }

    @Test
    public void tapOnNothingUnselectsAndTapOnAnItemSelectsIt() {
        // The corner at (5, 5) is far from the centred item, so this tap lands on no item.
        tap(5, 5);
        assertNull(item());
        assertTrue(shown(R.id.btnImport));
        tap(centre.x, centre.y);
        assertSame(item, item());
        assertTrue(item.isEditing());
        assertTrue(shown(R.id.fontView));
    }

    @Test
    public void draggingTheResizeHandleOutwardsEnlargesTheItem() {
        // Keeps the last ImageView child of the touch view, which is taken to be the resize
        // handle.
        View handle = null;
        for (int i = 0; i < touchView().getChildCount(); i++)
            if (touchView().getChildAt(i) instanceof ImageView)
                handle = touchView().getChildAt(i);
        float x = handle.getX() + handle.getWidth() / 2f, y = handle.getY() + handle.getHeight() / 2f;
        float width = item.getRectWidth();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(MotionEvent.ACTION_MOVE, x + 40, y + 20);
        touch(MotionEvent.ACTION_UP, x + 40, y + 20);
        // Dragging 40 right and 20 down from the handle must grow the width by more than 10%.
        assertTrue(item.getRectWidth() > width * 1.1);
    }
}
