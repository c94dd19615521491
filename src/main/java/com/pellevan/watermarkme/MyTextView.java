/*
 * TextView that uses Roboto fonts from the app's assets and imitates letter spacing itself.
 * applyLetterSpacing puts a no-break space between every pair of characters and shrinks each space
 * horizontally by a factor set from the spacing value. It overrides the platform's
 * getLetterSpacing and setLetterSpacing, so setting a value rebuilds the text. The two remembered
 * strings let that rebuild start from the unspaced characters.
 */
package com.pellevan.watermarkme;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    /**
     * Stored only; the text is not spaced until setLetterSpacing is called.
     */
    private float letterSpacing = LetterSpacing.BIGGEST;

    /**
     * The text as it was before the last spacing, and as that spacing left it, so that spacing it
     * again starts from the text's own characters.
     */
    private String unspacedText, spacedText;

    /**
     * Preset spacing values. Through the (spacing + 1) / 10 factor, NORMAL scales each space to
     * 0.1 of its width and BIGGEST to 0.12.
     */
    public class LetterSpacing {
        public static final float NORMAL = 0f;
        public static final float NORMALBIG = .025f;
        public static final float BIG = .05f;
        public static final float BIGGEST = .2f;
    }

    public MyTextView(Context context) {
        super(context);
        createFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createFont();
    }

    public MyTextView(Context context,AttributeSet attrs) {
        super(context, attrs);
        createFont();
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    public void createFont() {
        createFont(false);
    }

    public void createFont(boolean use_thin) {
        // Skips asset loading inside the layout editor preview, where isInEditMode is true.
        if (!isInEditMode()) {
            Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), use_thin ? "Roboto-Thin.ttf" : "Roboto-Light.ttf");
            setTypeface(roboto);
        }
    }

    public void setBold(boolean is_bold) {
        if (!isInEditMode()) {
            Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), is_bold ? "Roboto-Bold.ttf" : "Roboto-Light.ttf");
            setTypeface(roboto);
        }
    }

    private void applyLetterSpacing() {
        String text = this.getText().toString();
        // If the view still shows the last spaced output, the rebuild starts from the original, so
        // calling again with a new value does not stack spaces. Text changed since then is used as
        // it is.
        if (text.equals(spacedText))
            text = unspacedText;
        if (this != null && text != null) {

            StringBuilder builder = new StringBuilder();
            // Interleaves no-break spaces: abc becomes a, space, b, space, c, which is five
            // characters with the spaces at odd indexes.
            for (int i = 0; i < text.length(); i++) {
                String currentChar = String.valueOf(text.charAt(i));
                builder.append(currentChar);
                if (i + 1 < text.length()) {
                    builder.append("\u00A0");
                }
            }
            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // Scales only those odd positions, the inserted spaces; with letterSpacing 0.2
                // each gets ScaleXSpan 1.2 / 10 = 0.12.
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // After this, getText() contains the inserted spaces, which a later call leaves out.
            unspacedText = text;
            spacedText = builder.toString();
            // Set as a spannable so the scale spans take effect.
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }
}
