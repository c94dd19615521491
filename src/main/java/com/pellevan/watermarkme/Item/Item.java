/*
 * Base for overlay items drawn onto the output image. Each item owns a copy of its rect in view
 * coordinates, and subclasses draw from it at a given ratio. updatePosition can first snap the
 * rect to an anchor, using a position code and margin stored by setPosition. update lets a
 * subclass refresh its content for each output file.
 */
package com.pellevan.watermarkme.Item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class Item {

    private int mPosition;
    private int mMargin;
    protected RectF mRect;

    Item(RectF rect) {
        // The rect is copied, so the caller's RectF can be reused without moving the item.
        mRect = new RectF(rect);
    }

    public abstract void draw(Context context, Canvas canvas, Paint paint, float ratio);

    public void setPosition(int position, int margin) {
        mPosition = position;
        mMargin = margin;
    }

    /**
     * Unless mPosition is TouchView.POSITION_FREE, moves mRect to one of nine anchors: those of
     * the switch, anything else top-left. The size is kept.
     */
    public void updatePosition(int view_width, int view_height) {
        if (mPosition != TouchView.POSITION_FREE) {
            int x = 0;
            int y = 0;
            // Sizes are truncated to int before placement, so a 10.6-wide rect comes out 10 wide
            // after the move.
            int width = (int) mRect.width();
            int height = (int) mRect.height();
            // mMargin is in tenths of a percent of the view height, using integer division. Margin
            // 25 on a 1000-pixel height gives 25*1000/10 = 2500, then /100 = 25 pixels.
            int margin = (mMargin * view_height / 10) / 100;
            switch (mPosition) {
                case TouchView.POSITION_TOP_CENTER: {
                    // Centered axes ignore the margin, and edge axes are inset by it. A 200-wide
                    // rect at right on a 1080 view with margin 25 gets x = 1080 - 200 - 25 = 855.
                    x = view_width / 2 - width / 2;
                    y = 0 + margin;
                }
                break;
                case TouchView.POSITION_TOP_RIGHT: {
                    x = view_width - width - margin;
                    y = 0 + margin;
                }
                break;
                case TouchView.POSITION_CENTER_LEFT: {
                    x = 0 + margin;
                    y = view_height / 2 - height / 2;
                }
                break;
                case TouchView.POSITION_CENTER_CENTER: {
                    x = view_width / 2 - width / 2;
                    y = view_height / 2 - height / 2;
                }
                break;
                case TouchView.POSITION_CENTER_RIGHT: {
                    x = view_width - width - margin;
                    y = view_height / 2 - height / 2;
                }
                break;
                case TouchView.POSITION_BOTTOM_LEFT: {
                    x = 0 + margin;
                    y = view_height - height - margin;
                }
                break;
                case TouchView.POSITION_BOTTOM_CENTER: {
                    x = view_width / 2 - width / 2;
                    y = view_height - height - margin;
                }
                break;
                case TouchView.POSITION_BOTTOM_RIGHT: {
                    x = view_width - width - margin;
                    y = view_height - height - margin;
                }
                break;
                default: {
                    x = 0 + margin;
                    y = 0 + margin;
                }
                break;
            }
            mRect.left = x;
            mRect.right = mRect.left + width;
            mRect.top = y;
            mRect.bottom = mRect.top + height;
        }
    }

    /**
     * Does nothing here; TextItem overrides it to rebuild its text for the given filename.
     */
    public void update(String filename) {

    }
}
