/*
 * Fragment for the position panel, which sets where the TouchView's current item is anchored and
 * how far it sits from that anchor. Nine checkboxes, numbered row by row from top-left to
 * bottom-right, choose one of nine anchor constants, and a SeekBar gives the margin. User clicks
 * flow out through onClick to setCurrentItemPosition. update flows the other way, copying an
 * item's anchor and margin into the controls. Both paths and the SeekBar listener share
 * mCurrentPos.
 */
package com.pellevan.watermarkme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.watermarkme.Item.TouchItemView;
import com.pellevan.watermarkme.Item.TouchView;

public class PanelPositionFragment extends Fragment {

    /**
     * Set only through newInstance. Every anchor and margin change goes through it.
     */
    private TouchView mTouchView;
    /**
     * POSITION_FREE means no position has been picked yet. Until one is, margin changes are not
     * forwarded.
     */
    private int mCurrentPos = TouchView.POSITION_FREE;

    public static PanelPositionFragment newInstance(TouchView touchView) {
        PanelPositionFragment frag = new PanelPositionFragment();
        frag.mTouchView = touchView;
        return(frag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_position, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // The progress is set to 0 before the listener is attached, so this reset is never
        // forwarded to the TouchView.
        mCurrentPos = TouchView.POSITION_FREE;
        ((SeekBar)view.findViewById(R.id.sbMargin)).setProgress(0);
        ((SeekBar)view.findViewById(R.id.sbMargin)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so the setProgress call in update also lands here.
                // update sets mCurrentPos first, which makes this send the item's own anchor and
                // margin back.
                if (mCurrentPos>=0)
                    mTouchView.setCurrentItemPosition(mCurrentPos, progress);
            }
        });

    }

    @OnClick(R.id.btnReset)
    void onClickReset() {
        // Only the current item changes. The checkboxes and SeekBar keep their state.
        mTouchView.resetCurrentItem();
    }
    @OnClick(R.id.checkbox1)
    void onClickCheck1() {
        // Checkbox 1 maps to POSITION_TOP_LEFT, checkbox 5 to POSITION_CENTER_CENTER and checkbox
        // 9 to POSITION_BOTTOM_RIGHT, matching the switch in update.
        onClick(R.id.checkbox1, TouchView.POSITION_TOP_LEFT);
    }
    @OnClick(R.id.checkbox2)
    void onClickCheck2() {
        onClick(R.id.checkbox2, TouchView.POSITION_TOP_CENTER);
    }
    @OnClick(R.id.checkbox3)
    void onClickCheck3() {
        onClick(R.id.checkbox3, TouchView.POSITION_TOP_RIGHT);
    }
    @OnClick(R.id.checkbox4)
    void onClickCheck4() {
        onClick(R.id.checkbox4, TouchView.POSITION_CENTER_LEFT);
    }
    @OnClick(R.id.checkbox5)
    void onClickCheck5() {
        onClick(R.id.checkbox5, TouchView.POSITION_CENTER_CENTER);
    }
    @OnClick(R.id.checkbox6)
    void onClickCheck6() {
        onClick(R.id.checkbox6, TouchView.POSITION_CENTER_RIGHT);
    }
    @OnClick(R.id.checkbox7)
    void onClickCheck7() {
        onClick(R.id.checkbox7, TouchView.POSITION_BOTTOM_LEFT);
    }
    @OnClick(R.id.checkbox8)
    void onClickCheck8() {
        onClick(R.id.checkbox8, TouchView.POSITION_BOTTOM_CENTER);
    }
    @OnClick(R.id.checkbox9)
    void onClickCheck9() {
        onClick(R.id.checkbox9, TouchView.POSITION_BOTTOM_RIGHT);
    }

    /**
     * Makes the independent CheckBoxes act as a single-choice group by clearing all nine and then
     * checking the clicked one. A click on an already checked box toggles it off first, and this
     * re-checks it, so exactly one stays checked. getView must be non-null, which holds while
     * clicks are being delivered.
     */
    private void onClick(int id, int pos) {
        ((CheckBox)getView().findViewById(R.id.checkbox1)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox2)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox3)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox4)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox5)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox6)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox7)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox8)).setChecked(false);
        ((CheckBox)getView().findViewById(R.id.checkbox9)).setChecked(false);
        ((CheckBox)getView().findViewById(id)).setChecked(true);
        // Stored before the call so that later SeekBar moves keep using this anchor.
        mCurrentPos = pos;
        // The current margin goes along with the anchor, so checkbox 5 with progress 20 sends
        // (POSITION_CENTER_CENTER, 20).
        mTouchView.setCurrentItemPosition(pos, ((SeekBar)getView().findViewById(R.id.sbMargin)).getProgress());
    }

    /**
     * Does nothing when view is null. item must be non-null because its getters are called right
     * away.
     */
    public void update(View view, TouchItemView item) {
        if (view!=null) {
            int position = item.getPosition();
            int margin = item.getPositionMargin();
            // Must be set before setProgress, because the SeekBar listener reads it when the
            // progress changes.
            mCurrentPos = position;
            Log.d("Pos", "Pos update " + position + " " + margin);
            ((SeekBar)view.findViewById(R.id.sbMargin)).setProgress(margin);
            // Stays -1 for any position outside the nine cases, such as POSITION_FREE. All boxes
            // are then cleared and none is checked.
            int id = -1;
            switch (position) {
                case TouchView.POSITION_TOP_LEFT:
                    id = R.id.checkbox1;
                    break;
                case TouchView.POSITION_TOP_CENTER:
                    id = R.id.checkbox2;
                    break;
                case TouchView.POSITION_TOP_RIGHT:
                    id = R.id.checkbox3;
                    break;
                case TouchView.POSITION_CENTER_LEFT:
                    id = R.id.checkbox4;
                    break;
                case TouchView.POSITION_CENTER_CENTER:
                    id = R.id.checkbox5;
                    break;
                case TouchView.POSITION_CENTER_RIGHT:
                    id = R.id.checkbox6;
                    break;
                case TouchView.POSITION_BOTTOM_LEFT:
                    id = R.id.checkbox7;
                    break;
                case TouchView.POSITION_BOTTOM_CENTER:
                    id = R.id.checkbox8;
                    break;
                case TouchView.POSITION_BOTTOM_RIGHT:
                    id = R.id.checkbox9;
                    break;
            }
            ((CheckBox)view.findViewById(R.id.checkbox1)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox2)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox3)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox4)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox5)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox6)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox7)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox8)).setChecked(false);
            ((CheckBox)view.findViewById(R.id.checkbox9)).setChecked(false);
            if (id>=0)
                ((CheckBox)view.findViewById(id)).setChecked(true);
        }
    }

    /**
     * Uses the fragment's own view, so it does nothing before the view exists.
     */
    public void update(TouchItemView item) {
        update(getView(), item);
    }
}
