/*
 * Shows a grid of font previews, one cell per file name in FONT. Each constructor calls init,
 * which installs FontAdapter. For each position the adapter loads FONT[position] from the app's
 * assets and renders the same sample text in it, so the cell at index i previews the typeface
 * named FONT_NAME[i].
 */
package com.pellevan.watermarkme;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FontView extends GridView {
    /**
     * Asset file names loaded with Typeface.createFromAsset; a name that fails to load only leaves
     * that cell without its font.
     */
    public static final String[] FONT = {"AlexBrush-Regular.ttf", "AmaticSC-Regular.ttf", "Archistico_Bold.ttf", "Blackout-Midnight.ttf", "BLACKJAR.TTF", "BOYCOTT_.TTF",
            "CaviarDreams.ttf", "CuteLove.ttf", "DrSugiyama-Regular.ttf", "ElsieSwashCaps-Regular.ttf", "goudy_bookletter_1911.ttf", "GrandHotel-Regular.ttf",
            "JacquesFrancoisShadow-Regular.ttf", "JennaSue.ttf", "LeagueGothic-Regular.ttf", "LeckerliOne-Regular.ttf", "Limelight-Regular.ttf", "Lobster 1.4.ttf",
            "Mathlete-Bulky.ttf", "mathilde.ttf", "Monoton-Regular.ttf", "NewRocker-Regular.ttf", "OpenSans-Regular.ttf", "ostrich-regular.ttf", "Pacifico.ttf",
            "Parisienne-Regular.ttf", "PermanentMarker.ttf", "PixieFont.ttf", "PUSAB___.TTF", "Quicksand-Regular.ttf", "Roboto-Regular.ttf", "RockSalt.ttf", "SEASRN__.ttf",
            "Sofia-Regular.ttf", "SonsieOne-Regular.ttf", "SpecialElite.ttf", "spilt-ink.ttf", "Sprinklescolors.ttf", "Zambajoun.ttf"};

    /**
     * Lines up index by index with FONT, with 39 entries each. Adding or removing a font needs the
     * same change at the same position in both arrays.
     */
    public static final String[] FONT_NAME = {"Alex Brush", "Amatic", "Archistico", "Blackout", "BlackJar", "Boycott", "Caviar Dreams", "Cute Love", "DrSugiyama", "Elsie",
            "Goudy", "Grand Hotel", "JacquesFrancois", "Jenna Sue", "League Gothic", "Leckerli One", "Lime", "Lobster", "Mathlete Bulky", "Mathilde", "Monoton", "New Rocker",
            "Open Sans", "Ostrich", "Pacifico", "Parisienne", "Permanent Marker", "Pixie", "Pusab", "Quicksand", "Roboto", "RockSalt", "Seaside", "Sofia", "Sonsie One",
            "Elite", "Spilt Ink", "Sprinkles Colors", "Zambajoun"};

    public FontView(Context context) {
        super(context);

        init();
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setAdapter(new FontAdapter(getContext()));
    }

    class FontAdapter extends BaseAdapter {
        private Context mContext;

        public FontAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return FONT.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, matching the index into FONT.
            return position;
        }

        // create a font preview cell for each item referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ll = (LinearLayout) inflater.inflate(R.layout.item_font, null);
            } else {
                ll = (LinearLayout) convertView;
            }

            TextView tv = (TextView) ll.findViewById(R.id.item);

            Typeface font = null;

            try {
                // A new Typeface is created from the asset on every bind; nothing is cached
                // between calls.
                font = Typeface.createFromAsset(mContext.getAssets(), FONT[position]);
            } catch (Exception e) {
                Log.d("PelleVan", e.getMessage());
            }

            // If loading failed, a recycled cell keeps whatever typeface it showed before rather
            // than falling back to a default.
            if (font != null)
                tv.setTypeface(font);
            tv.setText("Abc");
            // The size is in scaled pixels, the unit of single-argument setTextSize. Every cell
            // shows the same sample "Abc" on one line, in black and centered, so only the typeface
            // differs.
            tv.setTextSize(96);
            tv.setLines(1);
            tv.setTextColor(0xFF000000);
            tv.setGravity(Gravity.CENTER);

            return ll;
        }
    }
}
