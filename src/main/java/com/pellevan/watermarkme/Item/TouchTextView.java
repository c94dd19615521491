/*
 * A text overlay is moved, pinched and twisted directly with three gesture detectors. Each touch
 * runs through all three. Their listeners change the scale, rotation and focus point, and the
 * registered listener is notified when any of these changes. onDraw builds a transform (scale,
 * then rotate about the origin, then translate to the focus) and draws the text centered on the
 * origin. getTextMatrix returns the same transform, divided by the view's measured size. onMeasure
 * fits the view to the bitmap's aspect ratio once setSize has supplied it.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellevan.watermarkme.Helper;

public class TouchTextView extends View implements View.OnTouchListener {
    private int mColor = Color.WHITE;
    private float mOpacity = 1.0f;
    private Paint mPaint = new Paint();

    /**
     * Zero means no bitmap size has been given yet; onMeasure then falls back to the default
     * measurement.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight;

    private String mText = "";

    private Typeface mTypeFace;

    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    private int mAlpha = 255;

    public interface OnTextChangedListener {
        void OnTextChanged();
    }

    private OnTextChangedListener mOnTextChangedListener;

    public TouchTextView(Context context) {
        this(context, null);
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getContext(), new MoveListener());
    }

    public void setSize(int w, int h) {
        mBitmapWidth = w;
        mBitmapHeight = h;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setTypeface(Typeface tf) {
        mTypeFace = tf;
        invalidate();
    }

    /**
     * Only the first non-empty text centers the focus on the view; later text changes keep the
     * current position. The halves use integer division, e.g. 1081 becomes 540.
     */
    public void setText(String t) {
        if (mText == null || mText.equals("")) {
            mFocusX = getWidth()/2;
            mFocusY = getHeight()/2;
            Log.d("PelleVan", "start : " +mFocusX+" "+mFocusY+" "+getHeight()/2);
        }
        mText = t;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /**
     * The transform is normalized to the view's measured size: with 1000x500 and a focus of (500,
     * 250), the translation becomes (0.5, 0.5).
     */
    public Matrix getTextMatrix() {
        Matrix matrix = new Matrix();

        // set a new matrix
        matrix.postScale(mScaleFactor, mScaleFactor);
        matrix.postRotate(mRotationDegrees, 0.f, 0.f);
        matrix.postTranslate(mFocusX, mFocusY);

        // the standard reference size is the canvas region
        matrix.postScale(1.f / getMeasuredWidth(), 1.f / getMeasuredHeight());

        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // set a new matrix
        Matrix matrix = new Matrix();
        matrix.postScale(mScaleFactor, mScaleFactor);
        matrix.postRotate(mRotationDegrees, 0, 0);
        matrix.postTranslate(mFocusX, mFocusY);

        // API 16 and up: offset the view's centered content and concatenate. Below that, the
        // canvas's current translation is read and folded into an absolute matrix.
        if (Build.VERSION.SDK_INT >= 16) {

            // compute center of screen
            canvas.translate((getWidth() - getMeasuredWidth())/2, (getHeight() - getMeasuredHeight())/2);
            canvas.concat(matrix);
        } else {
            // save current values
            float[] values = new float[9];
            Matrix cm = canvas.getMatrix();
            cm.getValues(values);

            // compute the new matrix on the canvas matrix
            matrix.postTranslate(values[Matrix.MTRANS_X] + (getWidth() - getMeasuredWidth())/2, values[Matrix.MTRANS_Y] + (getHeight() - getMeasuredHeight())/2);
            canvas.setMatrix(matrix);
        }

        Paint paint = mPaint;
        paint.setAntiAlias(true);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        if (mTypeFace != null)
            paint.setTypeface(mTypeFace);

        paint.setColor(mColor);
        // Fixed size of 54; only scaling through the matrix changes the on-screen size.
        paint.setTextSize(54);

        Rect bounds = new Rect();
        // Measured as one line; starting the drawing at minus half the width and height centers it
        // on the origin, e.g. 200x40 starts at (-100, -20).
        paint.getTextBounds(mText, 0, mText.length(), bounds);
        Helper.drawMultilineText(mText, -bounds.width()/2, -bounds.height()/2, bounds, paint, canvas);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default measurement until a bitmap size is known and a first measure has produced a
        // width.
        if (mBitmapWidth == 0 || getMeasuredWidth() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int w;
        int h;

        // Landscape fills the width, portrait fills the height; e.g. a width of 1080 with a
        // 4000x3000 bitmap gives a height of 1080 * 3000 / 4000 = 810.
        if (mBitmapWidth > mBitmapHeight) {
            w = width;
            h = w * mBitmapHeight / mBitmapWidth;
        } else {
            h = height;
            w = h * mBitmapWidth / mBitmapHeight;
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }

    /**
     * Float comparison with a 0.0001 tolerance, so tiny gesture jitter does not count as a change.
     */
    private boolean equals(float x1, float x2) {
        return (x1 >= (x2-0.0001f) && x1 <= (x2+0.0001f));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean touched = false;

        // With no text, the event is not consumed and no gesture state changes.
        if (mText != null && !mText.equals("")) {

            // Values from before the detectors run, compared afterwards to decide whether to
            // notify the listener.
            float scaleFactor = mScaleFactor;
            float rotationDegrees = mRotationDegrees;
            float focusX = mFocusX;
            float focusY = mFocusY;

            // Every event goes to all three detectors, so a single two-finger move can scale,
            // rotate and pan at the same time.
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);

            // Set our matrix
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, 0.0f, 0.0f);
            mMatrix.postTranslate(mFocusX, mFocusY);

            // gesture changed ?
            if(mOnTextChangedListener != null && (!equals(scaleFactor, mScaleFactor) ||
                    !equals(rotationDegrees, mRotationDegrees) ||
                    !equals(focusX, mFocusX) ||
                    !equals(focusY, mFocusY)))
                mOnTextChangedListener.OnTextChanged();

            invalidate();
            touched = true;
        }
        return touched;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Compounds each pinch step, clamped to the range 0.1 to 10, e.g. 8 * 1.5 = 12 becomes
            // 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, flipping the detector's sign relative to the canvas's
            // rotation direction.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            Log.d("XnInstant", "d " + detector.getRotationDegreesDelta());
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus moves by the detector's delta in view pixels; onDraw translates to this
            // point.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            Log.d("PelleVan", " "+mFocusX+" "+mFocusY);
            // Consume

            return true;
        }

    }
}
