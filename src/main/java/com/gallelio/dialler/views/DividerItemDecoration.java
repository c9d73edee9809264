/*
 * Draws divider lines over a RecyclerView, one at the leading edge of each visible child except
 * the first, using a single Paint built from the constructor's colour and thickness. In a vertical
 * list each line runs along a child's top, inset by the padding at both ends. In a horizontal list
 * it runs down a child's left edge, inset at top and bottom. The layout manager must be a
 * LinearLayoutManager, because the orientation is read from it on every draw.
 */
package com.gallelio.dialler.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView divider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mPadding;

    /**
     * @param color
     * @param size            divider line thickness in pixels.
     * @param edgePadding
     */
    public DividerItemDecoration(int color, int size, int edgePadding) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size);
        mPadding = edgePadding;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            int childCount = parent.getChildCount();
            // Starting at index 1 puts lines only between children, so 4 visible children give 3
            // lines.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int y = child.getTop();
                int left = child.getLeft();
                int right = child.getRight();
                // For a child spanning x 0 to 1080 with padding 16, the line runs from 16 to 1064.
                c.drawLine(left + mPadding, y, right - mPadding, y, mPaint);
            }
        } else {
            int childCount = parent.getChildCount();
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int x = child.getLeft();
                int top = child.getTop();
                int bottom = child.getBottom();
                c.drawLine(x, top + mPadding, x, bottom - mPadding, mPaint);
            }
        }
    }

    /**
     * Any other layout manager makes every draw throw, since no orientation can be read.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
