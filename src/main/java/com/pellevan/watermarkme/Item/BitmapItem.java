/*
 * Holds a bitmap overlay ready to render at output scale. It keeps a copy of a base matrix, an
 * opacity, and either a bitmap or a Uri to load one from. At draw time the matrix is moved to the
 * rect's center and then scaled by ratio.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.pellevan.watermarkme.ImageTools;

public class BitmapItem extends Item {

    private Uri mUri;
    private Bitmap mBitmap;
    private Matrix mMatrix;
    private float mOpacity = 1.0f;

    BitmapItem(RectF rect, Uri uri, Bitmap bitmap, float opacity, Matrix m) {
        super(rect);
        mUri = uri;
        mBitmap = bitmap;
        mOpacity = opacity;
        // The matrix is copied, so later changes to the caller's matrix don't move this item.
        mMatrix = new Matrix(m);
    }

    public void draw(Context context, Canvas canvas, Paint paint, float ratio) {

        Matrix m = new Matrix(mMatrix);
        m.postTranslate(mRect.centerX(), mRect.centerY());
        m.postScale(ratio, ratio);
        paint.setAlpha((int) (mOpacity * 255));

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, m, paint);
        }
        else if (mUri != null) {
            // Without an in-memory bitmap, the image is loaded from the Uri for this one draw and
            // recycled right after, so nothing is kept between calls.
            Bitmap bm = ImageTools.loadBitmap(context, mUri, 300, 300, true);
            if (bm != null) {
                canvas.drawBitmap(bm, m, paint);
                bm.recycle();
            }
        }
    }
}
