/*
 * Overlay fragment that renders the current image with its overlay items, then hands the written
 * file to a share target chosen by button. Each button calls export with an action. export starts
 * a ProcessTask on the activity's filename, the items and touch width of the fragment tagged
 * VIEW_FRAGMENT, and the configured output folder. When the task reports a finished file, the file
 * is added to the media store and passed to the action; sharing buttons then call share, which
 * builds a generic or an app-filtered chooser. The overlay closes when the task finishes or the
 * background is tapped.
 */
package com.pellevan.watermarkme;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends Fragment {

    /**
     * These values are the keys of the map built by availableShare().
     */
    public final int SHARE_SAVE = 0;
    public final int SHARE_FACEBOOK = 2;
    public final int SHARE_TWITTER = 3;
    public final int SHARE_INSTAGRAM = 4;
    public final int SHARE_MAIL = 5;
    public final int SHARE_OTHER = 6;

    /**
     * Holds the connection from the latest scanPhoto call so its callbacks can reach it; each call
     * replaces it.
     */
    private MediaScannerConnection msConn = null;

    public ShareFragment() {
    }

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the click listeners through ShareFragment$$ViewBinder.
        ButterKnife.bind(this, view);
        // Keeps the screen on while rendering runs, until the overlay closes.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared here, so the one set in onViewCreated lasts only while this view
        // exists.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @OnClick(R.id.layout)
    void onClickLayout() {
        // Tapping the background closes the overlay.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    ///////////////Social network button event handler.
    @OnClick(R.id.btnTwitter)
    void onClickTwitter() {
        // Each sharing button renders first and shares only from the progress callback, once the
        // output file exists.
        export(new ExportInterface() {
            @Override
            public void execute(String filename) {
                share(SHARE_TWITTER, Uri.fromFile(new File(filename)));
            }
        });
    }

    @OnClick(R.id.btnFacebook)
    void onClickFacebook() {
        export(new ExportInterface() {
            @Override
            public void execute(String filename) {
                share(SHARE_FACEBOOK, Uri.fromFile(new File(filename)));
            }
        });
    }


    @OnClick(R.id.btnEmail)
    void onClickEmail() {
        export(new ExportInterface() {
            @Override
            public void execute(String filename) {
                share(SHARE_MAIL, Uri.fromFile(new File(filename)));
            }
        });
    }

    @OnClick(R.id.btnOpenin)
    void onClickOpenin() {
        export(new ExportInterface() {
            @Override
            public void execute(String filename) {
                share(SHARE_OTHER, Uri.fromFile(new File(filename)));
            }
        });
    }

    @OnClick(R.id.btnSave)
    void onClickSave() {
        // The action is empty because export already writes the file and adds it to the media
        // store.
        export(new ExportInterface() {
            @Override
            public void execute(String filename) {

            }
        });
    }

    private void export(final ExportInterface exportInterface) {

        // The activity must be a MainBaseActivity, and a ViewFragment must be registered under
        // this tag, since its items and touch width are passed to the task below.
        String filename = ((MainBaseActivity)getActivity()).getFilename();
        ViewFragment frag = (ViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("VIEW_FRAGMENT");
        String outputFolder = SettingsHelper.getOutputFolder(getContext());

        ProcessTask task = new ProcessTask(getActivity());
        task.setOnProcessListener(new ProcessTask.OnProcessListener() {
            // Unlike the other two callbacks, this one uses getView without an isAdded check.
            @Override
            public void OnStarted() {
                ((ProgressBar) getView().findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
                ((ProgressBar) getView().findViewById(R.id.progressBar)).setProgress(0);
            }

            @Override
            public void OnFinished() {
                // The overlay may have been dismissed while the task ran.
                if (!isAdded())
                    return;
                ((ProgressBar) getView().findViewById(R.id.progressBar)).setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void OnProgress(String filename, int percent) {
                if (!isAdded())
                    return;
                // A non-null filename with percent -1 marks a finished output file; any other
                // percent only moves the bar.
                if (filename != null && percent == -1) {
                    scanPhoto(filename);
                }
                if (exportInterface != null) {
                    if (filename != null && percent == -1) {
                        exportInterface.execute(filename);
                    }
                }

                if (percent != -1) {
                    ((ProgressBar) getView().findViewById(R.id.progressBar)).setProgress(percent);
                }
            }
        });

        // The task takes a list of input files, and here the list holds only the current one.
        ArrayList<String> array = new ArrayList<String>();
        array.add(filename);
        task.execute(getContext(), array, outputFolder, frag.getItems(), frag.getTouchWidth());

    }

    private interface ExportInterface {
        void execute(String filename);
    }


    /**
     * Does nothing when availableShare has no entry for the index, so buttons without a matching
     * installed handler have no effect.
     */
    private void share(int index, Uri uri) {

        Map<Integer, ShareItem> map = availableShare();
        ShareItem item = map.get(index);
        // no installed app matches this share target
        if (item == null) {
            return;
        }

        String name = item.name();

        // 'send' is SHARE_OTHER's name, and it gets the system chooser over all image handlers.
        // Every other name goes to the filtered branch.
        if (name.equals("send")) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Made by Hypocam");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            getActivity().startActivity(Intent.createChooser(sharingIntent, "Share into"));
        }
        else {
            List targetedShareIntents = new ArrayList();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/jpeg");
            List resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (Object resInfo1 : resInfo) {
                    ResolveInfo resolveInfo = (ResolveInfo) resInfo1;

                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg"); // put here your mime type
                    // The package name is compared as is, while the activity name is lowercased.
                    // For 'twi', a handler qualifies if either one contains it.
                    if (resolveInfo.activityInfo.packageName.contains(name) || resolveInfo.activityInfo.name.toLowerCase().contains(name)) {
                        targetedShare.putExtra(Intent.EXTRA_TEXT, "#hypocam");
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Made by Hypocam");
                        targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
                        targetedShare.setPackage(resolveInfo.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                if (targetedShareIntents.size() != 0) {
                    // The first match becomes the chooser's main intent and the rest are added as
                    // initial intents. With no matches, nothing is started.
                    Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0), "Select app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedShareIntents.toArray(new Parcelable[0]));
                    getActivity().startActivity(chooserIntent);
                }
            }
        }
    }

    /**
     * Holds the substring that share matches handler names against.
     */
    private class ShareItem
    {
        private String mName;
        ShareItem(String name)
        {
            mName = name;
        }
        String name() { return mName; }
    }

    /**
     * Maps a share index to the name share() matches on. SHARE_OTHER and SHARE_SAVE are always
     * present. The others appear only when an installed ACTION_SEND image/jpeg handler's package
     * name contains the given substring.
     */
    private Map<Integer, ShareItem> availableShare()
    {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");

        Map<Integer, ShareItem> map = new HashMap<>();

        map.put(SHARE_OTHER, new ShareItem("send"));
        map.put(SHARE_SAVE, new ShareItem("save"));

        List resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (Object resInfo1 : resInfo) {
                ResolveInfo resolveInfo = (ResolveInfo) resInfo1;

				Intent targetedShare = new android.content.Intent(android.content.Intent.ACTION_SEND);
                targetedShare.setType("image/jpeg");

                // Checks run in order, and each handler sets at most one key. A package containing
                // 'android.gm' always sets 'gmail', replacing an earlier 'mail'. A later mail
                // package can't replace it because of the containsKey check.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains("android.gm")) {
                    map.put(SHARE_MAIL, new ShareItem("gmail"));
                }
                else if (resolveInfo.activityInfo.packageName.toLowerCase().contains("mail") && !map.containsKey(SHARE_MAIL)) {
                    map.put(SHARE_MAIL, new ShareItem("mail"));
                }
                else if (resolveInfo.activityInfo.packageName.toLowerCase().contains("face")) {
                    map.put(SHARE_FACEBOOK, new ShareItem("face"));
                }
                else if (resolveInfo.activityInfo.packageName.toLowerCase().contains("twi") || resolveInfo.activityInfo.name.toLowerCase().contains("twi")) {
                    map.put(SHARE_TWITTER, new ShareItem("twi"));
                }
                else if (resolveInfo.activityInfo.packageName.toLowerCase().contains("instagram")) {
                    map.put(SHARE_INSTAGRAM, new ShareItem("instagram"));
                }
            }
        }
        return map;
    }

    /**
     * Connects to the media scanner, scans the file once connected, and disconnects when the scan
     * completes, so the file is added to the media store.
     */
    private void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                try {
                    // An IllegalStateException from scanFile is ignored.
                    msConn.scanFile(imageFileName, null);
                } catch (IllegalStateException e) {
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                msConn.disconnect();
            }
        });
        msConn.connect();
    }
}
