/*
 * A touch-editable text item keeps its style in a Params bundle and sizes its rectangle to fit the
 * measured multiline text. Setters write to Params and then invalidate. setTypeface and setText
 * also call recomputeBounds, which resizes mItemRect around its current center and tells a
 * TouchView parent to update its resize button. Scaling follows the base class's two modes:
 * beginScaling snapshots the text size, setScaleFactor scales from that snapshot, and
 * setScaleDelta compounds. onDraw paints the item on screen. draw repaints it into another canvas
 * at a ratio. get snapshots the item as a TextItem.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.pellevan.watermarkme.Helper;

public class TouchItemTextView extends TouchItemView {

    /**
     * Style bundle for one text item; the copy constructor lets get() adjust the border of a
     * snapshot without changing the live view's values.
     */
    class Params {
        public int mColor = Color.WHITE;
        public float mOpacity = 1.0f;

        public int mBorderSize = 0;
        public int mBorderColor = Color.WHITE;
        public float mBorderOpacity = 1.0f;

        public boolean mBackUse = false;
        public int mBackColor = 0x000FFFFF;
        public float mBackOpacity = 1.0f;

        public Typeface mTypeFace;
        public float mTextSize;

        Params() {
        }

        Params(Params p) {
            mColor = p.mColor;
            mTypeFace = p.mTypeFace;
            mOpacity = p.mOpacity;

            mBorderSize = p.mBorderSize;
            mBorderColor = p.mBorderColor;
            mBorderOpacity = p.mBorderOpacity;

            mBackUse = p.mBackUse;
            mBackColor = p.mBackColor;
            mBackOpacity = p.mBackOpacity;

            mTextSize = p.mTextSize;
        }
    }

    private Params mParams = new Params();

    private String mText;

    /**
     * Cumulative scale applied to this item; the border width is multiplied by it at draw time,
     * and setText(t, x, y) multiplies it into the starting text size.
     */
    public float mScaleFactor = 1.0f;
    /**
     * Text size captured by beginScaling; setScaleFactor scales from this value, so repeated
     * absolute factors do not compound.
     */
    private float mTextOrgSize;

    public TouchItemTextView(Context context) {
        super(context);
    }

    public TouchItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        mParams.mColor = color;
        invalidate();
    }

    public void setTypeface(Typeface tf) {
        mParams.mTypeFace = tf;
        recomputeBounds();
        invalidate();
    }

    public void setOpacity(float opacity) {
        mParams.mOpacity = opacity;
        invalidate();
    }

    public float getOpacity() {
        return mParams.mOpacity;
    }

    public void setBorderSize(int size) {
        mParams.mBorderSize = size;
        invalidate();
    }

    public void setBorderColor(int color) {
        mParams.mBorderColor = color;
        invalidate();
    }

    public void setBorderOpacity(float opacity) {
        mParams.mBorderOpacity = opacity;
        invalidate();
    }

    public float getBorderOpacity() {
        return mParams.mBorderOpacity;
    }

    public void setBackColor(boolean use, int color) {
        mParams.mBackUse = use;
        mParams.mBackColor = color;
        invalidate();
    }

    public void setBackOpacity(float opacity) {
        mParams.mBackOpacity = opacity;
        invalidate();
    }

    public float getBackOpacity() {
        return mParams.mBackOpacity;
    }


    public void setText(String t, int centerX, int centerY) {
        mText = t;
        // Starts from a 2x2 rect around the requested point; recomputeBounds keeps this center and
        // widens the rect to the text's bounds.
        mItemRect = new RectF(centerX - 1, centerY - 1, centerX + 1, centerY + 1);
        // Base size 54 times the current scale, e.g. a scale of 1.5 gives a text size of 81.
        mParams.mTextSize = 54 * mScaleFactor;
        // Records the new text size as the base for later setScaleFactor calls.
        beginScaling();
        recomputeBounds();
        invalidate();
    }

    public void setText(String t) {
        mText = t;
        recomputeBounds();
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /**
     * The copy has its border multiplied by the scale factor; since mBorderSize is an int, the
     * compound assignment truncates, e.g. 3 * 1.5 = 4.5 becomes 4.
     */
    public TextItem get() {
        Params params = new Params(mParams);
        params.mBorderSize *= mScaleFactor;

        TextItem item = new TextItem(mItemRect, mAngle, params);
        item.setText(mText);
        item.setPosition(getPosition(), getPositionMargin());

        return item;
    }

    /**
     * Requires mItemRect to exist already, as the three-argument setText guarantees. Width and
     * height are halved with integer division, so an odd width of 101 yields a rect that is 100
     * wide.
     */
    public void recomputeBounds() {
        if (mText != null) {
            if (mParams.mTypeFace != null)
                mPaint.setTypeface(mParams.mTypeFace);

            mPaint.setTextSize(mParams.mTextSize);

            Rect bounds = Helper.computeMultilineTextBounds(mText, mPaint);

            mItemRect = new RectF(
                    mItemRect.centerX()-bounds.width()/2, mItemRect.centerY()-bounds.height()/2,
                    mItemRect.centerX()+bounds.width()/2, mItemRect.centerY()+bounds.height()/2
            );

            // The parent's resize button depends on this rect, so it is refreshed after every
            // resize.
            if ( getParent() instanceof TouchView) {
                TouchView p = (TouchView) getParent();
                p.updateResizeButton();
            }

        }
    }


    /**
     * Renders into an output canvas where every view coordinate, the text size and the outline
     * width are multiplied by ratio.
     */
    public void draw(Canvas canvas, Paint paint, float ratio, float dx, float dy) {
        // Rect size converted to output pixels; the canvas moves to the scaled top-left and then
        // rotates about the scaled center, matching onDraw at a ratio of 1.
        float widthOfView = mItemRect.right - mItemRect.left;
        float heightOfView = mItemRect.bottom - mItemRect.top;

        widthOfView *= ratio;
        heightOfView *= ratio;

        // Typeface, size, style, color and alpha stay set on the caller's paint after this
        // returns.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setTextAlign(Paint.Align.LEFT);

        canvas.save();
        canvas.translate(mItemRect.left*ratio, mItemRect.top*ratio);
        canvas.rotate(mAngle, widthOfView / 2, heightOfView / 2);


        if (mParams.mTypeFace != null)
            paint.setTypeface(mParams.mTypeFace);

        // Measuring at the scaled size keeps the bounds, background and text in output pixels.
        paint.setTextSize(mParams.mTextSize * ratio);
        Rect bounds = Helper.computeMultilineTextBounds(mText, paint);



        if (mParams.mBackUse) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mParams.mBackColor);
            // setAlpha after setColor replaces the color's own alpha; an opacity of 0.5 gives
            // (int) 127.5 = 127.
            paint.setAlpha((int)(255 * mParams.mBackOpacity));

            canvas.drawRect(bounds, paint);
        }


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mParams.mColor);
        paint.setAlpha((int) (255 * mParams.mOpacity));
        Helper.drawMultilineText(mText, 0, 0, bounds, paint, canvas);

        // The outline is stroked over the already filled glyphs, with a width of border * scale *
        // ratio, e.g. 2 * 1.5 * 2 = 6 pixels.
        if (mParams.mBorderSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mParams.mBorderSize * mScaleFactor * ratio);
            paint.setColor(mParams.mBorderColor);
            paint.setAlpha((int) (255 * mParams.mBorderOpacity));
            Helper.drawMultilineText(mText, 0, 0, bounds, paint, canvas);
        }

        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same layout as draw at a ratio of 1, plus an edit outline; the rect is in this
        // view's coordinates.
        float widthOfView = mItemRect.right - mItemRect.left;
        float heightOfView = mItemRect.bottom - mItemRect.top;

        mPaint.setAntiAlias(true);

        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(5f);

        canvas.save();
        canvas.translate(mItemRect.left, mItemRect.top);
        canvas.rotate(mAngle, widthOfView / 2, heightOfView / 2);

        // edit rect
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        mPaint.setStrokeWidth(1f);
        // The grey 1-pixel outline marks the item only while it is being edited.
        if (isEditing()) {
            canvas.drawRect(0, 0, widthOfView, heightOfView, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (mParams.mTypeFace != null)
            mPaint.setTypeface(mParams.mTypeFace);

        // Text is remeasured on each draw, so bounds follow the latest size and typeface.
        mPaint.setTextSize(mParams.mTextSize);
        Rect bounds = Helper.computeMultilineTextBounds(mText, mPaint);

        if (mParams.mBackUse) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mParams.mBackColor);
            mPaint.setAlpha((int)(255 * mParams.mBackOpacity));

            canvas.drawRect(bounds, mPaint);
        }

        // Style is still FILL from the steps above, so the glyphs are filled before any outline is
        // drawn.
        mPaint.setColor(mParams.mColor);
        mPaint.setAlpha((int) (255 * mParams.mOpacity));
        Helper.drawMultilineText(mText, 0,0, bounds, mPaint, canvas);

        if (mParams.mBorderSize > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            // Stroke width is the border size times the cumulative scale; the output path
            // additionally multiplies by ratio.
            mPaint.setStrokeWidth(mParams.mBorderSize * mScaleFactor);
            mPaint.setColor(mParams.mBorderColor);
            mPaint.setAlpha((int) (255 * mParams.mBorderOpacity));
            Helper.drawMultilineText(mText, 0,0, bounds, mPaint, canvas);
        }

        canvas.restore();
    }


    @Override
    public void setScaleDelta(float scale) {
        // Incremental mode: two deltas of 1.2 give a factor of 1.44 and turn a size of 54 into
        // 77.76; super then scales the rect about its center.
        mScaleFactor *= scale;
        mParams.mTextSize *= scale;
        super.setScaleDelta(scale);
    }

    @Override
    public void setScaleFactor(float scale) {
        // Absolute mode: size = mTextOrgSize * scale, so beginScaling must have run first to set
        // the base.
        mScaleFactor = scale;
        mParams.mTextSize = mTextOrgSize * scale;
        super.setScaleFactor(scale);
    }

    @Override
    public void beginScaling() {
        // Snapshot is taken before super snapshots the rect, so text size and rect share the same
        // starting point.
        mTextOrgSize = mParams.mTextSize;
        super.beginScaling();
    }

    @Override
    public void endScaling() {
        super.endScaling();
    }
}
