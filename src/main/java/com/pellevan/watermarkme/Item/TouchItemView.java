/*
 * A base view for a placed item holds a rectangle, a rotation angle, an edit flag and a placement
 * mode with a margin. Rotation always pivots on the rect center. onMeasure uses it to size the
 * view to the rotated bounding box. pointIsInside and getBottomCorner use the same pivot. Scaling
 * either compounds on the current rect (setScaleDelta) or applies an absolute factor to the rect
 * snapshotted by beginScaling (setScaleFactor). Subclasses do the drawing.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TouchItemView extends View {

    protected RectF mItemRect;
    protected RectF mOrgItemRect;
    protected float mAngle;

    protected Paint mPaint;

    protected boolean mIsEditing;
    public int mId;

    /**
     * Stored only here and read back through the getters; TouchItemTextView.get forwards them to
     * the TextItem it builds.
     */
    private int mPosition = TouchView.POSITION_FREE;
    private int mMargin = 0;

    public TouchItemView(Context context) {
        super(context);
        init();
    }

    public TouchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        setFocusable(true);
    }

    public void setPosition(int position, int margin) {
        mPosition = position;
        mMargin = margin;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getPositionMargin() {
        return mMargin;
    }

    // set layout to min size (rotation)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure satisfies the framework. The view is then remeasured exactly to the
        // axis-aligned box of the rotated rect, e.g. a 100x50 rect at 90 degrees gives 50x100.
        // mItemRect must be set beforehand.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Matrix m = new Matrix();
        m.setRotate(mAngle, mItemRect.centerX(), mItemRect.centerY());

        RectF resultRect = new RectF();
        m.mapRect(resultRect, mItemRect);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec((int) (resultRect.right - resultRect.left), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (resultRect.bottom - resultRect.top), MeasureSpec.EXACTLY)
        );
    }

    public float getRectWidth() {
        return mItemRect.width();
    }

    public float getRectHeight() {
        return mItemRect.height();
    }

    /**
     * The rect's right-bottom corner after rotation about the center, truncated to whole pixels.
     */
    public Point getBottomCorner() {
        Matrix m = new Matrix();
        m.setRotate(mAngle, mItemRect.centerX(), mItemRect.centerY());

        float[] pts = new float[]{mItemRect.right, mItemRect.bottom};
        m.mapPoints(pts);

        return new Point((int) pts[0], (int) pts[1]);
    }

    /**
     * Undoing the rotation maps the touch point into the unrotated frame, so a plain rectangle
     * test can check the rotated shape.
     */
    public boolean pointIsInside(Point pt) {
        Matrix m = new Matrix();
        m.setRotate(mAngle, mItemRect.centerX(), mItemRect.centerY());

        // inverse
        Matrix im = new Matrix();
        m.invert(im);

        float[] pts = new float[]{pt.x, pt.y};
        im.mapPoints(pts);

        return mItemRect.contains(pts[0], pts[1]);
    }

    /**
     * Keeps the current size and moves the rect so that its center lands on the given point.
     */
    public void setCenter(PointF center) {
        float w = mItemRect.width();
        mItemRect.left = center.x - mItemRect.width() / 2;
        mItemRect.right = mItemRect.left + w;

        float h = mItemRect.height();
        mItemRect.top = center.y - mItemRect.height() / 2;
        mItemRect.bottom = (mItemRect.top + h);

        invalidate();
    }

    /**
     * Scales the current rect about its center, so successive calls compound: 0.5 twice leaves a
     * quarter of the width.
     */
    public void setScaleDelta(float scale) {
        float w = mItemRect.width() * scale;
        float h = mItemRect.height() * scale;

        float centerx = mItemRect.centerX();
        float centery = mItemRect.centerY();

        mItemRect.left = (centerx - w / 2);
        mItemRect.right = mItemRect.left + w;

        mItemRect.top = (centery - h / 2);
        mItemRect.bottom = mItemRect.top + h;

        invalidate();
    }

    public void beginScaling() {
        mOrgItemRect = new RectF(mItemRect);
    }

    public void endScaling() {
        // nothing
    }

    /**
     * Scales the rect saved by beginScaling about that rect's center; mOrgItemRect is null until
     * beginScaling has run.
     */
    public void setScaleFactor(float scale) {
        float w = mOrgItemRect.width() * scale;
        float h = mOrgItemRect.height() * scale;

        float centerx = mOrgItemRect.centerX();
        float centery = mOrgItemRect.centerY();

        mItemRect.left = (centerx - w / 2);
        mItemRect.right = mItemRect.left + w;

        mItemRect.top = (centery - h / 2);
        mItemRect.bottom = mItemRect.top + h;

        invalidate();
    }

    public float getScale() {
        // absolute
        return 1.0f;
    }

    public PointF getCenterF() {
        return new PointF(mItemRect.centerX(), mItemRect.centerY());
    }

    public Point getCenter() {
        return new Point((int)mItemRect.centerX(), (int)mItemRect.centerY());
    }

    /**
     * Subtracts the delta, the same sign convention TouchTextView's rotate listener applies to its
     * angle.
     */
    public void setRotationDelta(float rotation) {
        mAngle -= rotation;
        invalidate();
    }

    public void setRotation(float rotation) {
        mAngle = rotation;
        invalidate();
    }

    public float getRotation() {
        return mAngle;
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public void setEditing(boolean editing) {
        mIsEditing = editing;
        invalidate();
    }
}
