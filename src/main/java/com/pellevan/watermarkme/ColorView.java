/*
 * Shows a grid of color swatches, one per COLOR entry, with an optional extra first cell while
 * showNone(true) is in effect. Each constructor calls init, which installs the inner ColorAdapter.
 * The adapter reads the outer mShowNone flag on every getCount and getView call, so showNone only
 * has to flip the flag and notify the adapter to redraw.
 */
package com.pellevan.watermarkme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class ColorView extends GridView {
    private boolean mShowNone = false;
    /**
     * Each entry is passed straight to GradientDrawable.setColor, so it is a packed color int. A
     * grid position maps to its index directly, or shifted by one while the extra cell is shown.
     */
    public static final int[] COLOR = { 0xFFFFFFFF, 0xFFFAEA3C, 0xFFFFB13F, 0xFFF8565A, 0xFFED4E00, 0xFF903C2B, 0xFFFF3D98,
        0xFFEA66FF, 0xFF8823E0, 0xFF4C3CB2, 0xFF2D59B3, 0xFF3D7EFF, 0xFF16A1DE, 0xFF11AD9E, 0xFF5CE68A, 0xFF00A645, 0xFFA2D738,
        0xFFCCCCCC, 0xFFA69E9E, 0xFF737373, 0xFF222222 };

    public ColorView(Context context) {
        super(context);

        init();
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setAdapter(new ColorAdapter(getContext()));
    }

    /**
     * Relies on getAdapter still returning the ColorAdapter set in init; if another adapter were
     * set, this cast would throw.
     */
    public void showNone(boolean flag) {
        this.mShowNone = flag;

        ((ColorAdapter) getAdapter()).notifyDataSetChanged();
    }

    class ColorAdapter extends BaseAdapter {
        private Context mContext;

        public ColorAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Example: the 21 colors give 21 cells, or 22 when the extra cell is on.
            return mShowNone ? COLOR.length + 1 : COLOR.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View colorView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                colorView = inflater.inflate(R.layout.item_color, null);
            } else {
                colorView = convertView;
            }
            // Both children are hidden first because convertView may be a recycled cell that last
            // showed the other kind of content.
            colorView.findViewById(R.id.item).setVisibility(View.GONE);
            colorView.findViewById(R.id.image).setVisibility(View.GONE);
            if (mShowNone) {
                if (position == 0) {
                    colorView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                } else {
                    colorView.findViewById(R.id.item).setVisibility(View.VISIBLE);
                    GradientDrawable bgShape = (GradientDrawable) colorView.findViewById(R.id.item).getBackground();
                    // Position 0 is taken by the image cell, so position 3 paints COLOR[2].
                    bgShape.setColor(COLOR[position - 1]);
                }
            } else {
                colorView.findViewById(R.id.item).setVisibility(View.VISIBLE);
                GradientDrawable bgShape = (GradientDrawable) colorView.findViewById(R.id.item).getBackground();
                bgShape.setColor(COLOR[position]);
            }

            return colorView;
        }
    }
}
