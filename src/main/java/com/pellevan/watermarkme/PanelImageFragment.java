/*
 * Panel for an image item on a TouchView: its slider sets the current item's opacity, and two
 * buttons flip that item horizontally or vertically. Each action casts the touch view's current
 * item to TouchBitmapView and does nothing when there is no current item.
 */
package com.pellevan.watermarkme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.pellevan.watermarkme.Item.TouchBitmapView;
import com.pellevan.watermarkme.Item.TouchView;

public class PanelImageFragment extends Fragment {
    private TouchView mTouchView;

    /**
     * The touch view is kept only in a field, not in arguments, so it must come through this
     * factory.
     */
    public static PanelImageFragment newInstance(TouchView touchView) {
        PanelImageFragment frag = new PanelImageFragment();
        frag.mTouchView = touchView;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setProgress(100);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Progress becomes opacity as a fraction, so 75 gives 0.75. The setProgress(100) above
            // ran before this listener was attached, so it sets no opacity.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast expects the current item to be a TouchBitmapView.
                if (mTouchView.getCurrentItem() != null) {
                    ((TouchBitmapView) mTouchView.getCurrentItem()).setOpacity(progress / 100f);
                }
            }
        });
        view.findViewById(R.id.btnFlipH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no current item does nothing; the vertical flip below works the same
                // way.
                if (mTouchView.getCurrentItem() != null) {
                    ((TouchBitmapView) mTouchView.getCurrentItem()).flipH();
                }
            }
        });
        view.findViewById(R.id.btnFlipV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchView.getCurrentItem() != null) {
                    ((TouchBitmapView) mTouchView.getCurrentItem()).flipV();
                }
            }
        });
    }
}
