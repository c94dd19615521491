/*
 * Fragment for the main panel, from which the user picks the photo to work on, starts a batch
 * pick, or adds a text or picture item to the shared TouchView. Every pick launches another
 * activity with startActivityForResult under one of three request codes, and onActivityResult uses
 * the code to send the returned URI or URIs either to the host activity or to the TouchView. The
 * host activity must be a MainBaseActivity, since it is cast to one for hasLoadedImage, setImage
 * and setImageList.
 */
package com.pellevan.watermarkme;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.imagepicker.ImagePickerActivity;
import com.pellevan.watermarkme.Item.TouchView;

public class PanelMainFragment extends Fragment  {
    /**
     * onActivityResult uses these three codes to tell which pick has come back.
     */
    private static final int SELECT_PICTURE_ACTIVITY_REQUEST_CODE = 1;
    private static final int SELECT_LOGO_ACTIVITY_REQUEST_CODE = 2;
    private static final int INTENT_REQUEST_GET_IMAGES = 3;

    /**
     * Set only through newInstance. The text button, the logo pick and their results all add items
     * through it.
     */
    private TouchView mTouchView;

    public static PanelMainFragment newInstance(TouchView touchView) {
        PanelMainFragment frag = new PanelMainFragment();
        frag.mTouchView = touchView;
        return(frag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_main, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // The text and image buttons are GONE, taking no layout space, until the host reports a
        // loaded image. updateUI repeats this check later.
        boolean is_loaded = ((MainBaseActivity) getActivity()).hasLoadedImage();
        view.findViewById(R.id.btnImage).setVisibility(is_loaded ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnText).setVisibility(is_loaded ? View.VISIBLE : View.GONE);
    }
    public void updateUI() {
        // Does nothing while there is no view, that is, before onCreateView or after the view is
        // destroyed.
        if (getView()!=null) {
            getView().findViewById(R.id.btnImage).setVisibility(((MainBaseActivity) getActivity()).hasLoadedImage() ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.btnText).setVisibility(((MainBaseActivity) getActivity()).hasLoadedImage() ? View.VISIBLE : View.GONE);
        }
    }
    @OnClick(R.id.btnBatch)
    void onClickBatch() {
        // Without pro, only a message is shown and no picker starts.
        if (!Config.isPro) {
            Helper.showMessage(getContext(), R.string.pro_msg);
        } else {
            Intent photoPickerIntent = new Intent(getActivity(), ImagePickerActivity.class);
            // The chosen URIs come back in onActivityResult under INTENT_REQUEST_GET_IMAGES as the
            // EXTRA_IMAGE_URIS array.
            startActivityForResult(photoPickerIntent, INTENT_REQUEST_GET_IMAGES);
        }
    }
    @OnClick(R.id.btnImport)
    void onClickImport() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, SELECT_PICTURE_ACTIVITY_REQUEST_CODE);
    }
    @OnClick(R.id.btnText)
    void onClickText() {
        // Placeholder text for the new text item.
        String text = "Double tap \n to enter your text";
        mTouchView.addTextItem(text);

        // Any exception, from loading the asset or from setting the typeface on getFirstTextItem,
        // is swallowed, and the new item keeps the typeface it was created with.
        try {
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
            mTouchView.getFirstTextItem().setTypeface(tf);
        } catch (Exception e) {
        }
    }
    @OnClick(R.id.btnImage)
    void onClickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, SELECT_LOGO_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first two branches need RESULT_OK. A cancelled pick under code 1 or 2 falls through
        // to the third test, which fails, so nothing happens.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE_ACTIVITY_REQUEST_CODE) {
            Uri selectedImageUri = data.getData();
            getPath(selectedImageUri);

            ((MainBaseActivity) getActivity()).setImage(selectedImageUri);
        } else
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_LOGO_ACTIVITY_REQUEST_CODE) {
            Uri selectedImageUri = data.getData();
            getPath(selectedImageUri);

            // A picture picked under the logo code becomes a new bitmap item on the TouchView
            // instead of replacing the base image.
            mTouchView.addBitmapItem(selectedImageUri);
        } else
        if (requestCode == INTENT_REQUEST_GET_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                // If the picker is cancelled, the result code check above skips this branch.
                Parcelable[] parcelableUris = data.getParcelableArrayExtra(ImagePickerActivity.EXTRA_IMAGE_URIS);

                if (parcelableUris == null) {
                    return;
                }

                // Java doesn't allow array casting, this is a little hack
                Uri[] uris = new Uri[parcelableUris.length];
                // System.arraycopy checks each element's type, so any element that is not a Uri
                // throws ArrayStoreException.
                System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
                ((MainBaseActivity) getActivity()).setImageList(uris);
            }
        }
    }
    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column from the first
     * row. When the query returns no cursor or the lookup throws, it falls back to uri.getPath().
     * For example, an empty cursor makes moveToFirst return false and getString throw, which leads
     * to the fallback. A null uri returns null.
     */
    public String getPath(Uri uri) {
        String selectedImagePath = null;
        // Resolve the file path of a content uri, falling back to the uri path
        if (uri != null) {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // A cursor from managedQuery is managed by the activity, so it is not closed here.
            Cursor imageCursor = getActivity().managedQuery(uri, filePathColumn, null, null, null);
            if (imageCursor != null) {
                try {
                    int column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    imageCursor.moveToFirst();
                    selectedImagePath = imageCursor.getString(column_index);
                } catch (Exception e) {
                    selectedImagePath = uri.getPath();
                }
            }
            else
                selectedImagePath = uri.getPath();

        }
        return selectedImagePath;
    }
}
