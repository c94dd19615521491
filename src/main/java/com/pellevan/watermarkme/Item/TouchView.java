/*
 * A FrameLayout that holds overlay items (bitmaps and text), lets the user select one and move,
 * scale and rotate it, and paints all items onto an output canvas. Each add method builds an item,
 * appends it to mItems and to the child views, makes it the current editing item, tells the
 * listener and places the resize handle. onTouch sends each event either to the resize-handle
 * logic or to the gesture detectors. Their listeners write the shared fields mScaleFactor,
 * mRotationDegrees and mCenter, and moveCurrentItem then applies those fields to mCurrentItem.
 * drawItems maps the on-screen layout onto the output bitmap's canvas.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pellevan.watermarkme.ImageTools;
import com.pellevan.watermarkme.R;

import java.util.ArrayList;
import java.util.List;

public class TouchView extends FrameLayout implements View.OnTouchListener
{
    /**
     * Values 0 to 8 form a 3x3 grid in row order, top row 0-2, middle 3-5 and bottom 6-8, with the
     * column equal to value % 3. POSITION_FREE marks an item placed by hand gestures instead of by
     * anchor.
     */
    public static final int POSITION_FREE = -1;
    public static final int POSITION_CENTER_LEFT = 3;
    public static final int POSITION_CENTER_RIGHT = 5;
    public static final int POSITION_CENTER_CENTER = 4;

    public static final int POSITION_BOTTOM_LEFT = 6;
    public static final int POSITION_BOTTOM_RIGHT = 8;
    public static final int POSITION_BOTTOM_CENTER = 7;

    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_TOP_CENTER = 1;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector  mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private GestureDetector mGestureDetector;

    /**
     * Values for a single event: onTouch resets them to identity (1 and 0) at its start, and the
     * detector listeners or the resize branch overwrite them before moveCurrentItem applies them.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    /**
     * Center of the current item in view coordinates. It is reloaded from the item on each touch
     * and shifted by MoveListener.
     */
    private PointF mCenter = new PointF(0, 0);

    /**
     * The single item that gestures act on; null when nothing is selected.
     */
    private TouchItemView mCurrentItem;

    /**
     * mHasEvent is set by the scale and rotate listeners during one event. mTouchEvent latches
     * true once a MOVE has produced one, which stops the tap selection on the following UP, and is
     * cleared on UP.
     */
    private boolean mHasEvent;
    private boolean mTouchEvent = false;

    public interface OnItemChangedListener
    {
        void OnItemSelect(TouchItemView view);
        void OnItemUnselect();
        void OnItemAdded(TouchItemView view);
        void OnItemRemoved(TouchItemView view);
        void OnItemChanged();
        void OnItemDoubleTap(TouchItemView view);

    }

    private OnItemChangedListener mOnItemChangedListener;

    public void setOnItemChangedListener(OnItemChangedListener l)
    {
        mOnItemChangedListener = l;
    }

    /**
     * Z-order list: the last entry is drawn last and is hit-tested first.
     */
    private ArrayList<TouchItemView> mItems;
    private ImageView mResizeButton;
    /**
     * Side length of the square resize handle, read from the resize_button dimension and also used
     * to center the handle before it has been measured.
     */
    private int mResizeButtonHeight;

    public TouchView(Context context)
    {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    /**
     * The resize handle is added as the first child, so later items cover it until
     * updateResizeButton brings it back to the front.
     */
    private void init()
    {
        setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getContext(), new MoveListener());

        mGestureDetector = new GestureDetector(this.getContext(), new GestureListener());

        mItems = new ArrayList();

        mResizeButtonHeight = (int)getResources().getDimension(R.dimen.resize_button);
        mResizeButton = new ImageView(getContext());

        mResizeButton.setImageResource(R.drawable.resize);
        mResizeButton.setVisibility(GONE);

        LayoutParams l = new LayoutParams(mResizeButtonHeight, mResizeButtonHeight, Gravity.NO_GRAVITY);
        addView(mResizeButton, l);
    }

    /**
     * Adds an item from a drawable resource. newDrawable on the constant state gives the item its
     * own drawable instance, and mId keeps the resource id so drawItems can decode it again at
     * full quality for export.
     */
    public TouchBitmapView addBitmapItem(int id)
    {
        TouchBitmapView view = new TouchBitmapView(getContext());

        Drawable d = getResources().getDrawable(id);
        view.setDrawable(d.getConstantState().newDrawable(), getWidth()/2, getHeight()/2);
        view.mId = id;

        mItems.add(view);
        if (mCurrentItem != null)
            mCurrentItem.setEditing(false);
        mCurrentItem = view;

        LayoutParams l = new LayoutParams(d.getMinimumWidth(), d.getMinimumHeight(), Gravity.NO_GRAVITY);
        // Items are scaled and rotated past their layout bounds, so clipping is turned off for
        // them to stay visible.
        setClipChildren(false);
        addView(view, l);

        view.setEditing(true);

        if (mOnItemChangedListener != null)
            mOnItemChangedListener.OnItemAdded(view);

        updateResizeButton();

        return view;
    }

    /**
     * Adds an in-memory bitmap at a width of 200 px with its aspect kept: a 400x300 bitmap becomes
     * 200x150. An mId of -1 tells drawItems to paint the item's own mImage.
     */
    public TouchBitmapView addBitmapItem(Bitmap bm)
    {
        TouchBitmapView view = new TouchBitmapView(getContext());

        Drawable d = new BitmapDrawable(bm);

        view.setImage(bm, 200, bm.getHeight()*200/bm.getWidth(), getWidth()/2, getHeight()/2);
        view.mId = -1;

        mItems.add(view);
        if (mCurrentItem != null)
            mCurrentItem.setEditing(false);
        mCurrentItem = view;

        LayoutParams l = new LayoutParams(d.getMinimumWidth(), d.getMinimumHeight(), Gravity.NO_GRAVITY);
        setClipChildren(false);
        addView(view, l);

        view.setEditing(true);

        if (mOnItemChangedListener != null)
            mOnItemChangedListener.OnItemAdded(view);

        updateResizeButton();

        return view;
    }
    /**
     * Loads the image through ImageTools, bounded by 300x300, and returns null without adding
     * anything if decoding fails. Otherwise it follows the same steps as the Bitmap overload,
     * except that the item also keeps the Uri.
     */
    public TouchBitmapView addBitmapItem(Uri uri)
    {
        Bitmap bm = ImageTools.loadBitmap(getContext(), uri, 300, 300, true);
        if (bm == null)
            return null;
        TouchBitmapView view = new TouchBitmapView(getContext(), uri);

        Drawable d = new BitmapDrawable(bm);

        view.setImage(bm, 200, bm.getHeight()*200/bm.getWidth(), getWidth()/2, getHeight()/2);
        view.mId = -1;

        mItems.add(view);
        if (mCurrentItem != null)
            mCurrentItem.setEditing(false);
        mCurrentItem = view;

        LayoutParams l = new LayoutParams(d.getMinimumWidth(), d.getMinimumHeight(), Gravity.NO_GRAVITY);
        setClipChildren(false);
        addView(view, l);

        view.setEditing(true);

        if (mOnItemChangedListener != null)
            mOnItemChangedListener.OnItemAdded(view);

        updateResizeButton();

        return view;
    }

    /**
     * Unlike the bitmap variants, this also fires OnItemSelect, before OnItemAdded, and gives the
     * item a fixed 128x32 layout box.
     */
    public TouchItemTextView addTextItem(String text)
    {
        TouchItemTextView view = new TouchItemTextView(getContext());

        view.setText(text, getWidth()/2, getHeight()/2);

        mItems.add(view);
        if (mCurrentItem != null)
            mCurrentItem.setEditing(false);
        mCurrentItem = view;

        if (mOnItemChangedListener != null)
            mOnItemChangedListener.OnItemSelect(mCurrentItem);

        LayoutParams l = new LayoutParams(128, 32, Gravity.NO_GRAVITY);
        setClipChildren(false);
        addView(view, l);

        view.setEditing(true);

        if (mOnItemChangedListener != null)
            mOnItemChangedListener.OnItemAdded(view);
        updateResizeButton();

        return view;
    }

    public TouchItemView getCurrentItem()
    {
        return mCurrentItem;
    }

    /**
     * Removes the selection from both the list and the child views, then reports OnItemUnselect
     * and hides the handle. It does nothing when no item is selected.
     */
    public void removeCurrentItem()
    {
        if (mCurrentItem != null) {
            mItems.remove(mCurrentItem);
            removeView(mCurrentItem);
            mCurrentItem = null;
            if (mOnItemChangedListener != null)
                mOnItemChangedListener.OnItemUnselect();

            mResizeButton.setVisibility(GONE);
        }
    }
    /**
     * Applies scale 1 and rotation 0 as absolute values while keeping the last known mCenter, then
     * marks the item as freely placed.
     */
    public void resetCurrentItem()
    {
        if (mCurrentItem != null) {
            mScaleFactor = 1.f;
            mRotationDegrees = 0.f;
            moveCurrentItem(new PointF(), false);
            if (mCurrentItem != null)
                mCurrentItem.setPosition(POSITION_FREE, 0);
        }
    }

    /**
     * Stores the anchor on the item and, for any anchor other than FREE, computes the top-left
     * corner (x, y) that puts the item's rect at that grid cell. The margin v is margin/1000 of
     * the view height. Example: in a 1080x1000 view with a 200x100 item, margin 20 gives v=20, and
     * BOTTOM_RIGHT gives x=860, y=880, so the center is (960, 930).
     */
    public void updatePosition(TouchItemView view, int position, int margin)
    {
        if (view != null) {
            view.setPosition(position, margin);
            if (position != POSITION_FREE) {
                int x = 0, y = 0;
                // Unrotated rect size of the item, truncated to whole pixels.
                int w = (int)view.getRectWidth();
                int h = (int)view.getRectHeight();

                int view_width = getWidth();
                int view_height = getHeight();
                int v = margin * view_height / 10 / 100;

                switch (position)
                {
                    case POSITION_TOP_LEFT:
                        x = 0 + v;
                        y = 0 + v;
                        break;
                    case POSITION_TOP_CENTER:
                        x = view_width / 2 - w / 2;
                        y = 0  + v;
                        break;
                    case POSITION_TOP_RIGHT:
                        x = view_width - w - v;
                        y = 0  + v;
                        break;
                    case POSITION_CENTER_LEFT:
                        x = 0  + v;
                        y = view_height / 2 - h / 2;
                        break;
                    case POSITION_CENTER_CENTER:
                        x = view_width / 2 - w / 2;
                        y = view_height / 2 - h / 2;
                        break;
                    case POSITION_CENTER_RIGHT:
                        x = view_width - w - v;
                        y = view_height / 2 - h / 2;
                        break;
                    case POSITION_BOTTOM_LEFT:
                        x = 0 + v;
                        y = view_height - h - v;
                        break;
                    case POSITION_BOTTOM_CENTER:
                        x = view_width / 2 - w / 2;
                        y = view_height - h - v;
                        break;
                    case POSITION_BOTTOM_RIGHT:
                        x = view_width - w - v;
                        y = view_height - h - v;
                        break;
                    // Any value outside the grid is treated as TOP_LEFT.
                    default:
                        x = 0 + v;
                        y = 0 + v;
                        break;
                }
                // The current item moves through mCenter and an absolute moveCurrentItem call. Its
                // own rotation is passed back in so that only the center changes, inside the same
                // beginScaling/endScaling pair the resize handle uses. Other items only get a new
                // center.
                if (mCurrentItem == view) {
                    mCenter.x = x + w / 2;
                    mCenter.y = y + h / 2;
                    float rotation = mCurrentItem.getRotation();
                    mCurrentItem.beginScaling();
                    mRotationDegrees = rotation;
                    moveCurrentItem(new PointF(), false);
                    mCurrentItem.endScaling();
                } else {
                    PointF f = new PointF(x + w / 2, y + h / 2);
                    view.setCenter(f);
                }
            }
        }
    }

    public void setCurrentItemPosition(int position, int margin)
    {
        updatePosition(mCurrentItem, position, margin);
    }

    /**
     * Prefers the current item if it is a text item; otherwise returns the lowest text item in
     * z-order, or null if there is none.
     */
    public TouchItemTextView getFirstTextItem()
    {
        if (mCurrentItem != null && (mCurrentItem instanceof TouchItemTextView))
            return (TouchItemTextView)mCurrentItem;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof TouchItemTextView)
                return (TouchItemTextView)(mItems.get(i));
        }
        return null;
    }

    public int itemsCount()
    {
        return mItems.size();
    }
    /**
     * Returns the live list, not a copy, so callers see later changes to selection order.
     */
    public List<TouchItemView> getItems()
    {
        return mItems;
    }

    /**
     * Paints every item in z-order onto c, whose size is the output image. Example: a 1000x1000
     * view with a 2000x1000 canvas gives dy=(1000-500)/2=250 and dx clamped to 0, so ratio =
     * 2000/1000 = 2. The integer part of each offset is computed before it becomes a float.
     */
    public void drawItems(Resources res, Canvas c, Paint p)
    {
        p.setAntiAlias(true);
        p.setFilterBitmap(true);

        int bw = c.getWidth();
        int bh = c.getHeight();

        // Offsets of the image inside the view when the aspect ratios differ
        float dy = (getHeight() - getWidth()*bh/bw)/2;
        if (dy < 0)
            dy = 0;

        float dx = (getWidth() - getHeight()*bw/bh)/2;
        if (dx < 0)
            dx = 0;

        // Scale from view pixels to canvas pixels, taken from whichever axis fills the view
        // completely.
        float ratio = 1.f;

        if (dy > 0)
            ratio = (float)bw / (float)getWidth();
        else
            ratio = (float)bh / (float)getHeight();

        for (int i = 0; i < mItems.size(); i++)
        {
            if (mItems.get(i) instanceof TouchItemTextView)
            {
                TouchItemTextView tv = (TouchItemTextView)(mItems.get(i));
                tv.draw(c, p, ratio, dx, dy);
            }
            else
            {
                // Anything that is not a text item is treated as a TouchBitmapView. A picture
                // added from the gallery or a bitmap (mId -1) draws its own image; any other is
                // decoded from mId, and a null decode is skipped.
                TouchBitmapView bv = (TouchBitmapView)(mItems.get(i));
                Matrix m = bv.getFinalMatrix(dx, dy, ratio);

                Bitmap b = bv.mId == -1 ? bv.mImage : BitmapFactory.decodeResource(res, bv.mId);
                if (b != null)
                    c.drawBitmap(b, m, p);
            }
        }
    }

    /**
     * Float comparison with an inclusive tolerance of 0.0001, used to skip change notifications
     * for identity updates.
     */
    private boolean equals(float a, float b)
    {
        return a >= (b - 0.0001f) && a <= (b + 0.0001f);
    }

    /**
     * Handles every event for the view and always consumes it. prev_center records the center at
     * the start of the event so that moveCurrentItem can tell whether anything moved. The handle's
     * hit rect comes from its current position and measured size.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        mScaleFactor = 1.f;
        mRotationDegrees = 0;
        if (mCurrentItem != null)
            mCenter = mCurrentItem.getCenterF();
        PointF prev_center = new PointF(mCenter.x, mCenter.y);

        Point p = new Point((int) event.getX(), (int) event.getY());

        Rect r = new Rect((int) mResizeButton.getX(), (int) mResizeButton.getY(),
                (int) mResizeButton.getX() + mResizeButton.getWidth(),
                (int) mResizeButton.getY() + mResizeButton.getHeight());

        // Declared outside the loop so that a value of -1 afterwards means no item was under the
        // tap.
        int i = 0;

        // Once a resize starts, mInResize keeps every event in this branch until UP or CANCEL,
        // even after the finger leaves the button rectangle. Without it, a fast drag would fall
        // through to the gesture detectors.
        if (mCurrentItem != null && (r.contains(p.x, p.y) || mInResize))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The anchor is the item center shifted by the finger's offset inside the handle,
                // so the finger-to-anchor vector equals the center-to-handle-origin vector.
                // Example: center (500,400), handle at (580,460) and a touch at (600,480) give an
                // anchor of (520,420), startR=100 and startA≈36.87°.
                mStartX = event.getX();

                startX = event.getX() - mResizeButton.getX() + mCurrentItem.getCenterF().x;
                startY = event.getY() - mResizeButton.getY() + mCurrentItem.getCenterF().y;
                startR = (float)Math.hypot(event.getX() - startX, event.getY() - startY);
                startA = (float)Math.toDegrees(Math.atan2(event.getY() - startY, event.getX() - startX));
                mInResize = true;

                startRotation = mCurrentItem.getRotation();
                startScaling = mCurrentItem.getScale();

                Log.d("Xn", "  up " + startRotation + " " + startScaling);
                mCurrentItem.beginScaling();
            }
            else
            if (mInResize && event.getAction() == MotionEvent.ACTION_MOVE)
            {
                float dist = (float)Math.hypot(event.getX() - startX, event.getY() - startY);
                float a = (float)Math.toDegrees(Math.atan2(event.getY() - startY, event.getX() - startX));

                // Scale is the new distance over startR, and rotation is the angle swept since
                // DOWN added to the rotation at DOWN. Continuing the example, a move to (680,540)
                // gives a distance of 200, a scale of 2 and no extra rotation. Scale is floored at
                // 0.5 but has no upper limit.
                float scale = dist / startR;
                float rotation = a - startA + startRotation;

                Log.d("Xn", "  move " + dist + " " + startR);

                if (scale < 0.5f)
                    scale = 0.5f;

                mRotationDegrees = rotation;
                mScaleFactor = scale;

                // Passed as absolute values, not deltas, and mCenter is not changed here, so the
                // item grows or turns about its own center.
                moveCurrentItem(prev_center, false);
                mCurrentItem.setPosition(POSITION_FREE, 0);

            }
            else
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                mInResize = false;
            }
            // Returning here skips the shared tail below, so no delta update runs during a resize.
            return true;
        }
        else
        {
            // Every detector sees every event; the listeners fill in the per-event fields used by
            // the delta update at the end.
            mHasEvent = false;
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);

            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_MOVE && mHasEvent)
                mTouchEvent = true;

            if (!mTouchEvent)
            {
                // Tap selection on UP runs from the top item down. A newly hit item is brought to
                // the front and moved to the end of mItems so the list keeps matching the drawing
                // order. The per-event values are reset so the trailing update applies only
                // identity deltas to it. Tapping the item that is already current changes nothing,
                // and a miss clears the selection.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    for (i = mItems.size() - 1; i >= 0; i--)
                    {
                        TouchItemView view = mItems.get(i);
                        Log.d("Xn", "search " + i + " : " + p.x + " " + p.y + " -- " + view.getCenter().x + " " + view.getCenter().y);
                        if (view.pointIsInside(p))
                        {
                            if (mCurrentItem != view) {
                                if (mCurrentItem != null) {
                                    mCurrentItem.setEditing(false);
                                }

                                mCurrentItem = view;
                                mCurrentItem.setEditing(true);

                                mCurrentItem.bringToFront();

                                mItems.remove(i);
                                mItems.add(view);

                                // Update scale/rotation/center
                                mScaleFactor = 1.f;
                                mRotationDegrees = 0.f;
                                mCenter = mCurrentItem.getCenterF();
                                prev_center = new PointF(mCenter.x, mCenter.y);

                                if (mOnItemChangedListener != null)
                                    mOnItemChangedListener.OnItemSelect(mCurrentItem);

                                updateResizeButton();
                            }
                            break;
                        }
                    }
                    if (i == -1) {
                        if (mCurrentItem != null)
                            mCurrentItem.setEditing(false);

                        mCurrentItem = null;

                        if (mOnItemChangedListener != null)
                            mOnItemChangedListener.OnItemUnselect();

                        mResizeButton.setVisibility(GONE);
                    }
                }
            }
        }

        // Clearing the latch on UP lets the next gesture select again.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Gesture finished
            mTouchEvent = false;
        }
        // Applies this event's detector deltas to the current item, re-centers it and moves the
        // handle. With identity values it fires no change notification.
        moveCurrentItem(prev_center, true);

        // Any MOVE outside the resize branch drops the item's grid anchor.
        if (event.getAction() == MotionEvent.ACTION_MOVE && mCurrentItem != null)
            mCurrentItem.setPosition(POSITION_FREE, 0);

        return true;
    }

    /**
     * When delta is true the per-event values go to setScaleDelta and setRotationDelta; otherwise
     * they go to setScaleFactor and setRotation. The handle is centered on the item's bottom
     * corner using its measured size. OnItemChanged is skipped only when scale ≈ 1, rotation ≈ 0
     * and the center is unchanged.
     */
    private void moveCurrentItem(PointF prev_center, boolean delta)
    {
        if (mCurrentItem != null)
        {
            if (delta) {
                mCurrentItem.setScaleDelta(mScaleFactor);
                mCurrentItem.setRotationDelta(mRotationDegrees);
            } else {
                mCurrentItem.setScaleFactor(mScaleFactor);
                mCurrentItem.setRotation(mRotationDegrees);
            }
            Log.d("Xn", "Center : " + mCenter.x + " " + mCenter.y);
            mCurrentItem.setCenter(mCenter);

            mResizeButton.setX(mCurrentItem.getBottomCorner().x - mResizeButton.getWidth() / 2);
            mResizeButton.setY(mCurrentItem.getBottomCorner().y - mResizeButton.getHeight() / 2);

            if (mOnItemChangedListener != null) {
                if (!(equals(1.f, mScaleFactor) && equals(0, mRotationDegrees) &&
                        equals(mCenter.x, prev_center.x) && equals(mCenter.y, prev_center.y))) {
                    mOnItemChangedListener.OnItemChanged();
                }
            }
        }
    }

    /**
     * Uses the configured size instead of the measured one, since a handle that was just shown may
     * not have been laid out yet. bringToFront keeps it above items added later. With no current
     * item it leaves the handle untouched.
     */
    protected void updateResizeButton()
    {
        if (mCurrentItem != null)
        {
            mResizeButton.setX(mCurrentItem.getBottomCorner().x - mResizeButtonHeight / 2);
            mResizeButton.setY(mCurrentItem.getBottomCorner().y - mResizeButtonHeight / 2);
            mResizeButton.setVisibility(VISIBLE);
            mResizeButton.bringToFront();
        }
    }

    // In resizing
    private boolean mInResize = false;
    private float mStartX;
    /**
     * The anchor, radius and angle set on resize ACTION_DOWN; each MOVE measures the finger
     * against them.
     */
    float startX, startY;
    float startR, startA;
    /**
     * The item's rotation and scale captured on ACTION_DOWN of a resize.
     */
    float startRotation, startScaling;

    /**
     * Stores the per-event span ratio, clamped to [0.1, 10], and flags that a transform gesture
     * happened.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            mScaleFactor = detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            mHasEvent = true;
            return true;
        }
    }

    /**
     * onDown must return true for GestureDetector to keep tracking the sequence and report double
     * taps.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Reports a double tap only when it lands inside the current item; it never changes the
         * selection.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            float x = e.getX();
            float y = e.getY();

            Log.d("Double Tap","Tapped at: (" + x + "," + y + ")");

            if (mCurrentItem != null) {

                Point p = new Point((int) e.getX(), (int) e.getY());
                if (mCurrentItem.pointIsInside(p)) {
                    if (mOnItemChangedListener != null)
                        mOnItemChangedListener.OnItemDoubleTap(mCurrentItem);
                }
            }

            return true;
        }
    }

    /**
     * Stores the rotation delta for this event and flags that a transform gesture happened.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener
    {
        @Override
        public boolean onRotate(RotateGestureDetector detector)
        {
            mRotationDegrees = detector.getRotationDegreesDelta();
            mHasEvent = true;
            Log.d("XnInstant", "d " + detector.getRotationDegreesDelta());

            return true;
        }
    }

    /**
     * Adds the focus movement to mCenter, which onTouch reloaded from the item earlier in the same
     * event. It does not set mHasEvent, so a drag alone does not latch mTouchEvent.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener
    {
        @Override
        public boolean onMove(MoveGestureDetector detector)
        {
            PointF d = detector.getFocusDelta();
            mCenter.x += d.x;
            mCenter.y += d.y;
            return true;
        }
    }
}
