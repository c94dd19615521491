/*
 * Main screen: the photo with a TouchView over it, five editing panels, and the buttons around
 * them. onViewCreated registers this fragment as the TouchView's listener and adds every panel to
 * one container. It ties the buttons to panels or to overlays. showPanel shows exactly one panel
 * and sets the tab buttons by the kind of the current item. The TouchView callbacks decide which
 * panel that is. Share, settings and the text editor are added on top in the activity's container
 * and leave through the back stack. getItems and getTouchWidth give the layout to other code, such
 * as the batch dialog. getPlaceHolder fills in placeholders from the file name, today's date and
 * the photo's EXIF position.
 */
package com.pellevan.watermarkme;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pellevan.watermarkme.Item.Item;
import com.pellevan.watermarkme.Item.TouchBitmapView;
import com.pellevan.watermarkme.Item.TouchItemTextView;
import com.pellevan.watermarkme.Item.TouchItemView;
import com.pellevan.watermarkme.Item.TouchView;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main screen: the photo with the TouchView over it, the panels that edit the selected item, and
 * the buttons that open the share overlay, the settings and the text editor.
 */
public class ViewFragment extends MyFragment implements TouchView.OnItemChangedListener {
    /**
     * Read once in onViewCreated; null leaves the screen without a photo.
     */
    private Uri mUri;
    private TouchView mTouchView;
    private PanelMainFragment mMainPanel;
    private PanelTextFragment mTextPanel;
    private PanelColorFragment mColorPanel;
    private PanelPositionFragment mPositionPanel;
    private PanelImageFragment mImagePanel;
    /**
     * showPanel walks this array, so any panel that is missing from it is never hidden when
     * another is shown.
     */
    private Fragment[] mPanels;

    /**
     * A null uri opens the screen empty.
     */
    public static ViewFragment newInstance(Uri uri) {
        ViewFragment frag = new ViewFragment();
        frag.mUri = uri;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTouchView = (TouchView) view.findViewById(R.id.touchView);
        // Set first so the selection and double-tap callbacks reach this fragment.
        mTouchView.setOnItemChangedListener(this);

        // Every panel is handed the same TouchView.
        mMainPanel = PanelMainFragment.newInstance(mTouchView);
        mTextPanel = PanelTextFragment.newInstance(mTouchView);
        mColorPanel = PanelColorFragment.newInstance(mTouchView);
        mPositionPanel = PanelPositionFragment.newInstance(mTouchView);
        mImagePanel = PanelImageFragment.newInstance(mTouchView);
        mPanels = new Fragment[]{mMainPanel, mTextPanel, mColorPanel, mPositionPanel, mImagePanel};
        // All panels go into R.id.panel in one transaction. commitNow attaches them at once, so
        // the showPanel call below can already show and hide them.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment panel : mPanels)
            ft.add(R.id.panel, panel);
        ft.commitNow();

        // These buttons only switch panels. The main panel has no button here and comes back when
        // the item is unselected.
        onClickShow(view, R.id.btnFont, mTextPanel);
        onClickShow(view, R.id.btnColor, mColorPanel);
        onClickShow(view, R.id.btnPosition, mPositionPanel);
        onClickShow(view, R.id.btnImagePanel, mImagePanel);
        view.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchView.removeCurrentItem();
            }
        });
        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ShareFragment.newInstance());
            }
        });
        view.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(SettingsFragment.newInstance());
            }
        });
        // Run directly so the screen starts on the main panel with the buttons set for the current
        // item.
        OnItemUnselect();

        // The activity does the loading of the photo.
        if (mUri != null)
            ((MainBaseActivity) getActivity()).setImage(mUri);
    }

    private void onClickShow(View view, int id, final Fragment panel) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(panel);
            }
        });
    }

    /**
     * Puts the fragment over the screen, in the activity's container, on the back stack.
     */
    private void open(Fragment fragment) {
        // The manager of the activity, not the child manager. With the back stack, back removes
        // the overlay and this screen is on top again.
        getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * Shows one panel, the buttons that suit the selected item, and that item's own values.
     */
    private void showPanel(Fragment shown) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment panel : mPanels) {
            if (panel == shown)
                ft.show(panel);
            else
                ft.hide(panel);
        }
        // Run at once, so the visibility changes below apply to the panel now showing.
        ft.commitNow();
        TouchItemView item = mTouchView.getCurrentItem();
        // False for a bitmap item and for no item at all.
        boolean text = item instanceof TouchItemTextView;
        // A text item shows the tabs with font and color and hides the image button. A bitmap item
        // hides font and color and shows the image button. No item hides the whole tab row.
        getView().findViewById(R.id.tabs).setVisibility(item != null ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.btnFont).setVisibility(text ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.btnColor).setVisibility(text ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.btnImagePanel).setVisibility(text ? View.GONE : View.VISIBLE);
        // The panels are refreshed only when there is an item for them to read.
        if (item != null) {
            mPositionPanel.update(item);
            mColorPanel.update();
        }
    }

    public void updateUI() {
        mMainPanel.updateUI();
    }

    /**
     * Gives the TouchView the place and size of the photo as shown, since the items are laid
     * out in its coordinates.
     */
    public void updateTouchView() {
        Drawable photo = ((ImageView) getView().findViewById(R.id.imageView)).getDrawable();
        // Needs a drawable on the image view, so it is for after the photo has been set; the
        // TouchView is centred at the photo's intrinsic size.
        mTouchView.setLayoutParams(new FrameLayout.LayoutParams(photo.getIntrinsicWidth(), photo.getIntrinsicHeight(), Gravity.CENTER));
    }

    public List<Item> getItems() {
        // Walks the TouchView's items in its order. Text views give their text item; any other
        // view is cast to TouchBitmapView.
        List<Item> items = new ArrayList<>();
        for (TouchItemView view : mTouchView.getItems())
            items.add(view instanceof TouchItemTextView ? ((TouchItemTextView) view).get() : ((TouchBitmapView) view).get());
        return items;
    }

    public int getTouchWidth() {
        // 0 until the TouchView is laid out, which the tests wait past before driving the app.
        return mTouchView.getWidth();
    }

    /**
     * Fills the placeholders of placeholder_menu for the photo at filename; other text stays.
     */
    public static String getPlaceHolder(String filename, String text) {
        // These stay empty when the photo has no position or EXIF can't be read, so %latitude% and
        // %longitude% are then removed.
        String latitude = "", longitude = "";
        try {
            ExifInterface exif = new ExifInterface();
            exif.readExif(filename, ExifInterface.Options.OPTION_ALL);
            double[] position = exif.getLatLongAsDoubles();
            if (position != null) {
                Location location = new Location("exif");
                location.setLatitude(position[0]);
                location.setLongitude(position[1]);
                latitude = LocationConverter.getLatitudeAsDMS(location, 2);
                longitude = LocationConverter.getLongitudeAsDMS(location, 2);
            }
        } catch (Exception e) {
            // No EXIF, no position.
        }
        // For /x/a.jpg, "Shot %filename% on %date%" becomes "Shot a.jpg on " followed by today's
        // date, not the photo's, as year-month-day.
        return text.replace("%filename%", new File(filename).getName())
                .replace("%date%", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .replace("%latitude%", latitude)
                .replace("%longitude%", longitude);
    }

    @Override
    public void OnItemSelect(TouchItemView view) {
        // Text items open the text panel, any other item the image panel.
        showPanel(view instanceof TouchItemTextView ? mTextPanel : mImagePanel);
    }

    @Override
    public void OnItemUnselect() {
        showPanel(mMainPanel);
    }

    @Override
    public void OnItemAdded(TouchItemView view) {
        // A new item is handled as selected, so its panel opens at once.
        OnItemSelect(view);
    }

    @Override
    public void OnItemRemoved(TouchItemView view) {
    }

    @Override
    public void OnItemChanged() {
    }

    /**
     * Opens the editor over the screen for a text item; Done puts the new text on it.
     */
    @Override
    public void OnItemDoubleTap(TouchItemView view) {
        if (view instanceof TouchItemTextView) {
            final TouchItemTextView item = (TouchItemTextView) view;
            // The editor starts from the item's text. The listener holds this item, so Done
            // changes the item that was double-tapped even if the selection has moved since.
            EditFragment edit = EditFragment.newInstance(item.getText());
            edit.setOnTextEditedListener(new EditFragment.OnTextEditedListener() {
                @Override
                public void OnTextEdited(String text) {
                    item.setText(text);
                }
            });
            open(edit);
        }
    }
}
