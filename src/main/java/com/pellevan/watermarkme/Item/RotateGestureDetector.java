package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports, on each move, how far it turned
 * since the last event.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private SimpleOnRotateGestureListener mListener;
    private float mAngle = Float.NaN;
    private float mDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any change of fingers starts a new line on the next move.
        if (event.getPointerCount() < 2 || action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_POINTER_DOWN) {
            mAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        float last = mAngle;
        mAngle = angle;
        if (action != MotionEvent.ACTION_MOVE || Float.isNaN(last))
            return false;
        // The last angle less the new one, within -180..180: y grows downwards, so fingers turning
        // clockwise give a negative delta, which the views subtract from the item's angle.
        mDelta = (last - angle + 540) % 360 - 180;
        return mListener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
