/*
 * Shows a dialog holding a horizontal progress bar while the items of the main screen are drawn
 * onto each picked photo. Once the view exists, it turns every uri into a path through the
 * activity. It takes the items and the TouchView width from the fragment tagged VIEW_FRAGMENT and
 * starts a ProcessTask that writes into the output folder from the settings. Reported percents
 * move the bar, and the end of the task dismisses the dialog.
 */
package com.pellevan.watermarkme;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Renders every picked photo with the current items into the output folder, as ShareFragment
 * does for one, shows the progress and closes when it is done.
 */
public class BatchFragment extends DialogFragment {
    /**
     * Set only through newInstance; onViewCreated iterates it, so the fragment must be created
     * that way.
     */
    private Uri[] mUris;

    public static BatchFragment newInstance(Uri[] uris) {
        BatchFragment frag = new BatchFragment();
        frag.mUris = uris;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is the fragment's whole view, which is why onProgress can cast the view it is
        // handed to ProgressBar.
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        return progressBar;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        MainBaseActivity activity = (MainBaseActivity) getActivity();
        // The items and width come from the main screen, so each saved photo gets what the user
        // laid out there.
        ViewFragment frag = (ViewFragment) activity.getSupportFragmentManager().findFragmentByTag("VIEW_FRAGMENT");
        ArrayList<String> filenames = new ArrayList<String>();
        for (Uri uri : mUris)
            filenames.add(activity.getPath(uri));

        ProcessTask task = new ProcessTask(activity);
        task.setOnProcessListener(new ProcessTask.OnProcessListener() {
            @Override
            public void OnStarted() {
            }

            @Override
            public void OnProgress(String filename, int percent) {
                // A percent of -1 leaves the bar at its last value.
                if (percent != -1)
                    ((ProgressBar) view).setProgress(percent);
            }

            @Override
            public void OnFinished() {
                // The end can be reported after the activity has saved its state, when a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        // The touch width is that of the TouchView in whose coordinates the items were placed.
        task.execute(activity, filenames, SettingsHelper.getOutputFolder(activity), frag.getItems(), frag.getTouchWidth());
    }
}
