/*
 * Color panel for text items on a TouchView, where mState picks what the palette and the opacity
 * slider edit: 0 for text, 1 for border and 2 for background. A palette click sets that color on
 * the touch view's first text item. Slider moves set the matching opacity there and remember it
 * for that target. The three tab buttons switch mState, restore that target's remembered slider
 * value and show or hide the palette's none entry, while update copies the current item's opacity
 * back into the slider.
 */
package com.pellevan.watermarkme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.watermarkme.Item.TouchItemTextView;
import com.pellevan.watermarkme.Item.TouchItemView;
import com.pellevan.watermarkme.Item.TouchView;

public class PanelColorFragment extends Fragment {
    /**
     * Set only through newInstance and not saved in arguments, so it is null in an instance the
     * system creates itself.
     */
    private TouchView mTouchView;
    private int mState = 0;
    /**
     * Last slider value for each target, restored when its tab is picked; all start at the
     * slider's initial 100.
     */
    private int mTextOpacity = 100, mBorderOpacity = 100, mBackOpacity = 100;

    @BindView(R.id.colorView)
    ColorView mColorView;

    public static PanelColorFragment newInstance(TouchView touchView) {
        PanelColorFragment frag = new PanelColorFragment();
        frag.mTouchView = touchView;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_color, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        mColorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Color and opacity changes go to the first text item, while update reads the
                // current item.
                if (mTouchView.getFirstTextItem() != null) {
                    TouchItemTextView item = mTouchView.getFirstTextItem();
                    switch (mState) {
                        case 1:
                            // In border and background modes position 0 is the none entry, so
                            // colors shift by one. Position 3 uses COLOR[2], and position 0 gives
                            // color -1 with border size 0.
                            item.setBorderColor(position == 0 ? -1 : ColorView.COLOR[position - 1]);
                            item.setBorderSize(position == 0 ? 0 : 2);
                            break;
                        case 2:
                            // The first argument turns the background off when none is picked.
                            item.setBackColor(position != 0, position == 0 ? -1 : ColorView.COLOR[position - 1]);
                            break;
                        default:
                            // Text mode shows no none entry, so position maps to COLOR directly.
                            item.setColor(ColorView.COLOR[position]);
                            break;
                    }
                }
            }
        });
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setProgress(100);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Also runs for setProgress calls from code whenever they change the value, since
            // fromUser is not checked. So the setProgress in each tab handler reapplies that
            // target's stored opacity to the item.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTouchView.getFirstTextItem() != null) {
                    TouchItemTextView item = mTouchView.getFirstTextItem();
                    switch (mState) {
                        case 1:
                            mBorderOpacity = progress;
                            // Progress maps to a fraction, so 40 gives 0.4.
                            item.setBorderOpacity(progress / 100f);
                            break;
                        case 2:
                            mBackOpacity = progress;
                            item.setBackOpacity(progress / 100f);
                            break;
                        default:
                            mTextOpacity = progress;
                            item.setOpacity(progress / 100f);
                            break;
                    }
                }
            }
        });
        // Highlights the tab for mState, which keeps its value if this same instance creates its
        // view again.
        view.findViewById(R.id.btnTextColor).setSelected(mState == 0);
        view.findViewById(R.id.btnBorderColor).setSelected(mState == 1);
        view.findViewById(R.id.btnBackColor).setSelected(mState == 2);

        update(view);
    }

    public void update(View view) {
        // A panel that the system makes again after a rotation has no touch view.
        if (view != null && mTouchView != null) {
            TouchItemView item = mTouchView.getCurrentItem();
            if (item != null && item instanceof TouchItemTextView) {
                TouchItemTextView t = (TouchItemTextView) item;
                // The 0 to 1 opacity becomes slider progress and is truncated, so 0.555 gives 55;
                // setting it also fires onProgressChanged.
                float opacity;
                switch (mState) {
                    case 1:
                        opacity = t.getBorderOpacity();
                        break;
                    case 2:
                        opacity = t.getBackOpacity();
                        break;
                    default:
                        opacity = t.getOpacity();
                        break;
                }
                ((SeekBar) view.findViewById(R.id.sbOpacity)).setProgress((int) (opacity * 100.0));
            }
        }
    }

    /**
     * getView is null before the view exists or after it is gone, and update then does nothing.
     */
    public void update() {
        update(getView());
    }

    @OnClick(R.id.btnTextColor)
    void onClickTextColor() {
        // mState is set first so that the onProgressChanged fired by restoring the slider writes
        // to the text opacity. The palette then drops its none entry.
        mState = 0;
        ((SeekBar) getView().findViewById(R.id.sbOpacity)).setProgress(mTextOpacity);
        mColorView.showNone(false);
        updateButtons();
    }

    @OnClick(R.id.btnBorderColor)
    void onClickBorderColor() {
        // The border and background tabs show the none entry, which shifts palette positions by
        // one.
        mState = 1;
        ((SeekBar) getView().findViewById(R.id.sbOpacity)).setProgress(mBorderOpacity);
        mColorView.showNone(true);
        updateButtons();
    }

    @OnClick(R.id.btnBackColor)
    void onClickBackColor() {
        mState = 2;
        ((SeekBar) getView().findViewById(R.id.sbOpacity)).setProgress(mBackOpacity);
        mColorView.showNone(true);
        updateButtons();
    }

    /**
     * Called only from the tab click handlers, when the view exists.
     */
    private void updateButtons() {
        getView().findViewById(R.id.btnTextColor).setSelected(mState == 0);
        getView().findViewById(R.id.btnBorderColor).setSelected(mState == 1);
        getView().findViewById(R.id.btnBackColor).setSelected(mState == 2);
    }
}
