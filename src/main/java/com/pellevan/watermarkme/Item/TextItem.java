/*
 * Text overlay that renders at output scale from a rect, an angle and shared style params. setText
 * stores the template text, and update rebuilds the shown text from it for each filename. draw
 * sizes everything by ratio and paints, in order, an optional background box, the filled text and
 * an optional outline, all from one computed text bound.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellevan.watermarkme.Helper;
import com.pellevan.watermarkme.ViewFragment;

public class TextItem extends Item {

    private float mAngle;
    private String mText;
    /**
     * Keeps the text as set, so each update starts from it rather than from an earlier
     * substitution.
     */
    private String mOrgText;
    private TouchItemTextView.Params mParams;

    public TextItem(RectF rect, float angle, TouchItemTextView.Params params) {
        super(rect);
        mParams = params;
        mAngle = angle;
    }

    public void setText(String text) {
        mText = text;
        mOrgText = text;
    }

    @Override
    public void update(String filename) {
        mText = ViewFragment.getPlaceHolder(filename, mOrgText);
    }

    /**
     * Draws at output scale. Position, rotation pivot, text size and outline width are multiplied
     * by ratio, and rotation is about the rect's center.
     */
    public void draw(Context context, Canvas canvas, Paint paint, float ratio) {

        float widthOfView = (mRect.right - mRect.left) * ratio;
        float heightOfView = (mRect.bottom - mRect.top) * ratio;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setTextAlign(Paint.Align.LEFT);

        // save and restore keep the translate and rotate from reaching later drawing on the same
        // canvas. The paint's settings are left as this method set them.
        canvas.save();
        canvas.translate(mRect.left * ratio, mRect.top * ratio);
        canvas.rotate(mAngle, widthOfView / 2, heightOfView / 2);

        if (mParams.mTypeFace != null) {
            paint.setTypeface(mParams.mTypeFace);
        }

        paint.setTextSize(mParams.mTextSize * ratio);
        // Bounds are measured after the typeface and size are set, since both change them. The
        // same bounds are reused for the background and both text passes.
        Rect textBound = Helper.computeMultilineTextBounds(mText, paint);

        if (mParams.mBackUse) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mParams.mBackColor);
            // Alpha is set after the color because setColor also replaces the alpha; opacity 0.5
            // gives (int)(0.5*255) = 127.
            paint.setAlpha((int) (mParams.mBackOpacity * 255));
            canvas.drawRect(textBound, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mParams.mColor);
        paint.setAlpha((int) (mParams.mOpacity * 255));
        Helper.drawMultilineText(mText, 0, 0, textBound, paint, canvas);

        // The outline is drawn over the fill with the same bounds. Its stroke width is
        // multiplied by ratio, like the text size.
        if (mParams.mBorderSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mParams.mBorderSize * ratio);
            paint.setColor(mParams.mBorderColor);
            paint.setAlpha((int) (mParams.mBorderOpacity * 255));
            Helper.drawMultilineText(mText, 0, 0, textBound, paint, canvas);
        }

        canvas.restore();
    }
}
