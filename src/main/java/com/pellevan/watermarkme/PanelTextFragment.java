/*
 * Fragment for the font panel. A tap on a cell in the font grid loads the font file named at the
 * same index in FontView.FONT from the app's assets, and sets it on the first text item of the
 * shared TouchView. The grid's positions must therefore line up with the FONT array.
 */
package com.pellevan.watermarkme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellevan.watermarkme.Item.TouchView;

public class PanelTextFragment extends Fragment {

    private TouchView mTouchView;

    public static PanelTextFragment newInstance(TouchView touchView) {
        PanelTextFragment frag = new PanelTextFragment();
        frag.mTouchView = touchView;
        return(frag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_text, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((GridView)view.findViewById(R.id.fontView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // An index outside FONT, a missing asset or a missing text item all throw. The
                // stack trace is printed and the font stays unchanged.
                try {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), FontView.FONT[position]);
                    mTouchView.getFirstTextItem().setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
