package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus of the fingers on the screen (their mean point) and reports, on each move,
 * how far it went since the last event. A finger put down or lifted starts from the new focus.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private SimpleOnMoveGestureListener mListener;
    private PointF mFocus;
    private PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mFocus = null;
            return false;
        }
        // A lifted finger is still in its own event, but no longer in the focus.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        PointF focus = new PointF();
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                focus.x += event.getX(i);
                focus.y += event.getY(i);
                count++;
            }
        }
        focus.set(focus.x / count, focus.y / count);
        PointF last = mFocus;
        mFocus = focus;
        if (action != MotionEvent.ACTION_MOVE || last == null)
            return false;
        mFocusDelta.set(focus.x - last.x, focus.y - last.y);
        return mListener.onMove(this);
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
