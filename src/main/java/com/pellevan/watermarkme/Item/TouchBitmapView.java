/*
 * On-screen editable image overlay, showing a bitmap or a drawable inside mItemRect with rotation
 * mAngle and an opacity. The setters place the rect, call beginScaling and redraw. onDraw paints
 * the item rotated about the rect's center, with a gray frame while editing. get and
 * getFinalMatrix turn this on-screen state into a matrix for the source pixels: center the source
 * at the origin, scale it to the rect inset 5% per side, rotate, then place it and scale by ratio.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.pellevan.watermarkme.ImageTools;

public class TouchBitmapView extends TouchItemView {

    Bitmap mImage;
    private Uri mUri;
    private Drawable mDrawable;
    private float mOpacity = 1.0f;

    public TouchBitmapView(Context context) {
        super(context);
    }

    public TouchBitmapView(Context context, Uri uri) {
        super(context);
        mUri = uri;
    }

    public TouchBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBitmapView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    /**
     * Keeps the top-left and the height, and sets the width to the height times half the aspect
     * ratio. For example, a 400x200 bitmap with height 100 gives halfAspect 1.0 and width 100.
     */
    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float halfAspect = (bitmapWidth / bitmapHeight) / 2;
        mItemRect = new RectF(mItemRect.left, mItemRect.top, mItemRect.left + mItemRect.height() * halfAspect, mItemRect.top + mItemRect.height());
        beginScaling();
        invalidate();
    }

    /**
     * Centers a width x height rect on the given point. For 200x100 at (500, 300), the rect spans
     * 400..600 by 250..350.
     */
    public void setImage(Bitmap bitmap, int width, int height, int centerx, int centery) {
        mImage = bitmap;
        int left = centerx - width / 2;
        int top = centery - height / 2;
        mItemRect = new RectF(left, top, left + width, top + height);
        beginScaling();
        invalidate();
    }

    /**
     * The rect is half the drawable's minimum size, centered on the point. A 200x100 drawable at
     * (500, 300) gives 450..550 by 275..325.
     */
    public void setDrawable(Drawable drawable, int centerx, int centery) {
        mDrawable = drawable;
        int left = centerx - drawable.getMinimumWidth() / 4;
        int top = centery - drawable.getMinimumHeight() / 4;
        mItemRect = new RectF(left, top, left + drawable.getMinimumWidth() / 2, top + drawable.getMinimumHeight() / 2);
        beginScaling();
        invalidate();
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
        invalidate();
    }

    public void flipV() {
        mImage = ImageTools.flipV(mImage, true);
        invalidate();
    }

    public void flipH() {
        mImage = ImageTools.flipH(mImage, true);
        invalidate();
    }


    /**
     * Draws in rect-local coordinates after translating to the rect's top-left, so the rotation
     * pivot is the rect's center.
     */
    protected void onDraw(Canvas canvas) {

        float widthOfView = mItemRect.right - mItemRect.left;
        float heightOfView = mItemRect.bottom - mItemRect.top;

        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(5f);

        canvas.save();
        canvas.translate(mItemRect.left, mItemRect.top);
        canvas.rotate(mAngle, widthOfView / 2, heightOfView / 2);

        // draw border of selected item
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        mPaint.setStrokeWidth(1f);
        if (isEditing()) {
            canvas.drawRect(0, 0, widthOfView, heightOfView, mPaint);
        }

        // The alpha comes after the frame, which keeps the opaque gray from parseColor, so only
        // the image takes the item's opacity.
        mPaint.setAlpha((int) (mOpacity * 255));
        Log.d("Xn", " " + mOpacity);
        if (mImage != null) {
            // The bitmap fills the inner 80% of the rect (10% inset per side), while a drawable
            // fills the inner 90%. If both are set, both are drawn.
            canvas.drawBitmap(mImage,
                    new Rect(0, 0, mImage.getWidth(), mImage.getHeight()),
                    new Rect((int) (widthOfView * 0.1), (int) (heightOfView * 0.1), (int) (widthOfView * 0.9), (int) (heightOfView * 0.9)),
                    mPaint);
        }
        if (mDrawable != null) {
            mDrawable.setBounds((int) (widthOfView * 0.05), (int) (heightOfView * 0.05), (int) (widthOfView * 0.95), (int) (heightOfView * 0.95));
            mDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Insets the rect by 5% per side, matching the drawable's drawn area, and scales the source so
     * its width fits the inset width. A 200-wide rect gives 180, so a 360-pixel bitmap gets scale
     * 0.5. With neither image nor drawable the original width is 0, and the float division gives
     * Infinity.
     */
    public BitmapItem get() {
        RectF rect = new RectF(
                mItemRect.left + mItemRect.width() * 0.05f,
                mItemRect.top + mItemRect.height() * 0.05f,
                mItemRect.right - mItemRect.width() * 0.05f,
                mItemRect.bottom - mItemRect.height() * 0.05f);
        Matrix m = new Matrix();
        float scale = (rect.width()) / getOriginalWidth();
        m.postTranslate(-getOriginalWidth()/2, -getOriginalHeight()/2);
        m.postScale(scale, scale);
        m.postRotate(mAngle);
        // The item gets the uninset mItemRect. Its center equals the inset rect's center, and the
        // center is all BitmapItem.draw reads from it.
        BitmapItem item = new BitmapItem(mItemRect, mUri, mImage, mOpacity, m);
        item.setPosition(getPosition(), getPositionMargin());
        return item;
    }

    /**
     * Builds the same matrix as get, then moves it to the inset rect's center less (dx, dy) and
     * scales it by ratio. With dx and dy both 0, the result equals what BitmapItem.draw builds
     * from the item get returns.
     */
    public Matrix getFinalMatrix(float dx, float dy, float ratio) {
        RectF rect = new RectF(
                mItemRect.left + mItemRect.width() * 0.05f,
                mItemRect.top + mItemRect.height() * 0.05f,
                mItemRect.right - mItemRect.width() * 0.05f,
                mItemRect.bottom - mItemRect.height() * 0.05f);
        Matrix m = new Matrix();
        float scale = (rect.width()) / getOriginalWidth();
        m.postTranslate(-getOriginalWidth()/2, -getOriginalHeight()/2);
        m.postScale(scale, scale);
        m.postRotate(mAngle);
        m.postTranslate(rect.centerX()-dx, rect.centerY()-dy);
        m.postScale(ratio, ratio);
        return m;
    }

    /**
     * The bitmap takes precedence, a drawable reports its minimum width, and 0 is returned when
     * neither is set.
     */
    public float getOriginalWidth() {
        if (mImage != null) {
            return mImage.getWidth();
        } else if (mDrawable != null) {
            return mDrawable.getMinimumWidth();
        }
        return 0.0f;
    }

    public float getOriginalHeight() {
        if (mImage != null) {
            return mImage.getHeight();
        } else if (mDrawable != null) {
            return mDrawable.getMinimumHeight();
        }
        return 0.0f;
    }

}
