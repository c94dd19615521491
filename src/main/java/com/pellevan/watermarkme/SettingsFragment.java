/*
 * Settings screen for output options. When the view is created it fills the widgets from
 * SettingsHelper, and it writes them back when back is pressed or the back button is tapped. The
 * quality label follows the seek bar. When Config.isPro is false, resizing is locked on at 1024.
 * The other two buttons open the market link and an email chooser.
 */
package com.pellevan.watermarkme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SettingsFragment extends MyFragment {
    /**
     * These fields are filled by the generated binder during ButterKnife.bind, and are null before
     * that and after unbinding.
     */
    @BindView(R.id.suffix)
    EditText mSuffixText;
    @BindView(R.id.jpeg_value)
    SeekBar mJpegQuality;
    @BindView(R.id.jpeg_text)
    MyTextView mJpegText;
    @BindView(R.id.exif)
    Switch mExif;
    @BindView(R.id.resize)
    CheckBox mResize;
    @BindView(R.id.resize_value)
    EditText mResizeValue;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binding must run first, because every line below uses the bound fields.
        ButterKnife.bind(this, view);

        mSuffixText.setText(SettingsHelper.getOutputSuffix(getActivity()));
        mJpegQuality.setProgress(SettingsHelper.getOutputQuality(getActivity()));
        mExif.setChecked(SettingsHelper.useEXIF(getActivity()));

        mResize.setChecked(SettingsHelper.useOutputResize(getActivity()));
        // The stored int is turned into text by concatenating it with an empty string.
        mResizeValue.setText(""+SettingsHelper.getOutputResize(getActivity()));

        mJpegQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateQuality();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sets the label once at start, since the listener only fires on later changes.
        updateQuality();


        // The locked values shown here are also what saveSettings stores, so leaving the screen
        // persists resize on at 1024. The click handler re-checks the box after the message, so it
        // cannot be unchecked.
        if(!Config.isPro) {
            mResizeValue.setText("1024");
            mResizeValue.setEnabled(false);
            mResize.setChecked(true);
            mResize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.showMessage(getContext(), R.string.pro_msg);
                    mResize.setChecked(true);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        saveSettings();

        return false;
    }

    /**
     * Shows the seek bar's current position, from 0 to its maximum, as plain text.
     */
    private void updateQuality() {
        mJpegText.setText(""+mJpegQuality.getProgress());
    }

    private void saveSettings() {
        SettingsHelper.setOutputSuffix(getActivity(), mSuffixText.getText().toString());
        SettingsHelper.setOutputQuality(getActivity(), mJpegQuality.getProgress());
        SettingsHelper.setUseEXIF(getActivity(), mExif.isChecked());

        // The resize flag is saved even when the size text is invalid.
        SettingsHelper.setUseOutputResize(getActivity(), mResize.isChecked());
        // Keep the stored size when the field holds no valid number
        try {
            int size = Integer.parseInt(mResizeValue.getText().toString());
            SettingsHelper.setOutputResize(getActivity(), size);
        } catch (NumberFormatException e) {
        }
    }

    @OnClick(R.id.btnBack)
    void onClickBack() {
        // popBackStack is asynchronous, so the views are still bound when onBackPressed saves
        // their values right after.
        getActivity().getSupportFragmentManager().popBackStack();
        onBackPressed();
    }

    @OnClick(R.id.btnRate)
    void onClickRate() {
        // The market link comes from Config and is opened with a generic VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Config.marketLink(getActivity()));
        if (intent != null) startActivity(intent);
    }

    @OnClick(R.id.btnContact)
    void onClickContact() {
        // Sends the user through a chooser for a text email with a fixed recipient and the
        // Config.APP_SUPPORT subject.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { "contact@example.com" });
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, Config.APP_SUPPORT);
        i.putExtra(android.content.Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(i, "Send mail..."));
    }
}
