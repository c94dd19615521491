/*
 * Checks text items: the default item, the editor with its placeholder and history menus,
 * recreation while editing, the font and colour panels, the position box, and removal. addText
 * opens a 640x480 photo and adds a selected text item. param reads a field of the item's mParams
 * by reflection, so it depends on those private field names. edit opens the editor with a double
 * tap, and done waits until the container shows the photo's view again. clickMenu finds the open
 * popup's list in the newest window.
 */
package com.pellevan.watermarkme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pellevan.watermarkme.Item.TouchItemTextView;

import org.junit.Test;

public class TextTest extends AppTest {

    private TouchItemTextView addText() throws Exception {
        open(photo("photo.jpg", 640, 480));
        click(R.id.btnText);
        return (TouchItemTextView) item();
    }

    private Object param(String name) throws Exception {
        return field(field(item(), "mParams"), name);
    }

    private void doubleTap(Point p) {
        // Two down-up pairs with only one idle between them, so the second tap still falls within
        // the double tap's timeout. GestureTest's tap idles five times to avoid exactly this.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, p.x, p.y);
            touch(MotionEvent.ACTION_UP, p.x, p.y);
            idle();
        }
    }

    /** Clicks the entry of the open popup menu whose title starts with the given text. */
    private void clickMenu(String title) {
        // A popup menu opens in a window of its own. The last registered root is taken as that
        // window.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        View root = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        ListView list = find(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(title)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails the test when no entry starts with the given title.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * A depth-first search that returns the first ListView found, or null when the tree holds
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        }
        return null;
    }

    private EditText edit(String text) {
        doubleTap(item().getCenter());
        // A double tap on the item's centre must swap the container to the editor.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EditFragment);
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        editText.setText(text);
        return editText;
    }

    private void done() {
        click(R.id.done);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) == view());
    }

    @Test
    public void textAddsASelectedItemAtTheCentreInRoboto() throws Exception {
        TouchItemTextView item = addText();
        // A new item starts with this two-line prompt and stays selected for editing.
        assertEquals("Double tap \n to enter your text", item.getText());
        assertTrue(item.isEditing());
        // Placed at half the touch view's size, with integer division.
        assertEquals(new Point(touchView().getWidth() / 2, touchView().getHeight() / 2), item.getCenter());
        // Compared by identity, not by value.
        assertSame(Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf"), param("mTypeFace"));
        assertTrue(shown(R.id.fontView));
    }

    @Test
    public void editorPutsTheTextOnTheItemAndKeepsTheHistory() throws Exception {
        TouchItemTextView item = addText();
        edit("First");
        done();
        assertEquals("First", item.getText());
        edit("Second");
        done();
        assertEquals("Second", item.getText());
        // The history lists the newest entry first.
        assertEquals("Second", SettingsHelper.loadHistory(activity).get(0));
        assertEquals("First", SettingsHelper.loadHistory(activity).get(1));

        EditText editText = edit("a b");
        // With the cursor at 2, between "a " and "b", the chosen placeholder goes in there.
        editText.setSelection(2);
        click(R.id.btnPlaceHolder);
        clickMenu("%date%");
        assertEquals("a %date%b", editText.getText().toString());
        editText.setSelection(0);
        click(R.id.btnHistory);
        // A history entry is inserted at the cursor, here at the start.
        clickMenu("First");
        assertEquals("Firsta %date%b", editText.getText().toString());
        done();
        assertEquals("Firsta %date%b", item.getText());
    }

    @Test
    public void recreationWithTheEditorOpenShowsThePhotoAgain() throws Exception {
        addText();
        edit("Typed");
        // Rebuilds the activity while the editor is open. The photo must load again and the
        // container must go back to the view fragment.
        controller.recreate();
        activity = controller.get();
        waitFor(() -> activity.hasLoadedImage() && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(view(), activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void fontCellSetsTheTypeface() throws Exception {
        addText();
        ((GridView) activity.findViewById(R.id.fontView)).performItemClick(null, 0, 0);
        assertSame(Typeface.createFromAsset(activity.getAssets(), FontView.FONT[0]), param("mTypeFace"));
    }

    @Test
    public void colourPanelSetsColoursAndOpacities() throws Exception {
        addText();
        click(R.id.btnColor);
        GridView colors = (GridView) activity.findViewById(R.id.colorView);
        SeekBar opacity = (SeekBar) activity.findViewById(R.id.sbOpacity);
        // In the text colour list, entry i is COLOR[i]. The slider's 0–100 progress maps to
        // opacity 0.0–1.0, so 40 gives 0.4.
        colors.performItemClick(null, 3, 3);
        assertEquals(ColorView.COLOR[3], param("mColor"));
        opacity.setProgress(40);
        assertEquals(0.4f, param("mOpacity"));

        click(R.id.btnBorderColor);
        // The border list has one extra entry at 0, which turns the border off. Entry 2 is
        // therefore COLOR[1], and choosing any colour sets the border size to 2.
        assertEquals(ColorView.COLOR.length + 1, colors.getAdapter().getCount());
        colors.performItemClick(null, 2, 2);
        assertEquals(ColorView.COLOR[1], param("mBorderColor"));
        assertEquals(2, param("mBorderSize"));
        opacity.setProgress(60);
        assertEquals(0.6f, param("mBorderOpacity"));
        colors.performItemClick(null, 0, 0);
        assertEquals(0, param("mBorderSize"));

        click(R.id.btnBackColor);
        // The background list has the same offset: entry 5 is COLOR[4]. Entry 0 switches the
        // background off.
        colors.performItemClick(null, 5, 5);
        assertEquals(true, param("mBackUse"));
        assertEquals(ColorView.COLOR[4], param("mBackColor"));
        opacity.setProgress(20);
        assertEquals(0.2f, param("mBackOpacity"));
        colors.performItemClick(null, 0, 0);
        assertEquals(false, param("mBackUse"));

        click(R.id.btnTextColor);
        // The opacity slider is shared between the tabs. Going back to text colour restores the
        // text's 40.
        assertEquals(40, opacity.getProgress());
        assertEquals(0.4f, param("mOpacity"));
    }

    @Test
    public void positionBoxAnchorsTheItemAndResetFreesIt() throws Exception {
        TouchItemTextView item = addText();
        click(R.id.btnPosition);
        ((SeekBar) activity.findViewById(R.id.sbMargin)).setProgress(50);
        click(R.id.checkbox9);
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox9)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox1)).isChecked());
        int width = touchView().getWidth(), height = touchView().getHeight();
        // The margin is progress × height / 1000. For a height of 240, 50 × 240 / 10 / 100 = 12.
        int margin = 50 * height / 10 / 100;
        // Checkbox 9 is position 8, counted from 0: the bottom-right corner. Its right and bottom
        // edges each sit one margin in from the view's edges.
        assertEquals(8, item.getPosition());
        assertEquals(width - margin, item.getCenterF().x + item.getRectWidth() / 2, 1);
        assertEquals(height - margin, item.getCenterF().y + item.getRectHeight() / 2, 1);

        click(R.id.btnReset);
        assertEquals(-1, item.getPosition());
    }

    @Test
    public void removeTakesTheSelectedItemAway() throws Exception {
        TouchItemTextView item = addText();
        click(R.id.btnRemove);
        // Removal detaches the view, clears the selection and empties the item list.
        assertNull(item.getParent());
        assertNull(item());
        assertTrue(view().getItems().isEmpty());
        assertTrue(shown(R.id.btnText));
    }
}
