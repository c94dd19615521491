/*
 * Lets the user check several of the device's images and returns them as file uris. onCreate reads
 * the file path of every row of the external MediaStore images, building mUris and the list of
 * names in the same order. It shows the names in a multiple-choice list above a Done button. Done
 * maps the checked list positions back to mUris by index, returns them with RESULT_OK and
 * finishes. Back sets no result, so the caller gets the Activity default, RESULT_CANCELED.
 */
package com.pellevan.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos (MediaStore images) to pick several; Done returns them as uris under
 * EXTRA_IMAGE_URIS with RESULT_OK, back returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_IMAGE_URIS = "imagepicker.extra.selected_image_uris";

    /**
     * Filled once in onCreate; index i is the uri of list row i, which Done relies on when it
     * reads checked positions.
     */
    private ArrayList<Uri> mUris = new ArrayList<Uri>();
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> names = new ArrayList<String>();
        // Only the DATA column is asked for, so getString(0) is the file path; null selection and
        // sort order take every image in the provider's own order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // With a null cursor both lists stay empty, the list shows nothing and Done returns an
        // empty array.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                mUris.add(Uri.fromFile(file));
                names.add(file.getName());
            }
            cursor.close();
        }

        mList = new ListView(this);
        // Multiple choice makes the ListView keep a checked state per position, which onClick
        // reads back.
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> picked = new ArrayList<Uri>();
                // Positions never checked read as false; with rows 0 and 2 of three checked,
                // picked becomes [uri 0, uri 2].
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mUris.size(); i++)
                    if (checked.get(i))
                        picked.add(mUris.get(i));
                // The uris go out as a Uri array, which the caller reads back with
                // getParcelableArrayExtra.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_URIS, picked.toArray(new Uri[0])));
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the list all the height the button leaves free.
        layout.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }
}
