/*
 * Builds a rounded-rectangle clip path each time the view's size changes and applies it just
 * before the children are drawn, so the children are cut to the layout's bounds with 10dp corners.
 * onSizeChanged creates the path and dispatchDraw only reads it, clipping nothing until the first
 * size change.
 */
package com.drarito.loveislandfitness.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children are clipped to a rectangle with 10dp rounded corners.
 */

public class ClippedRelativeLayout10 extends RelativeLayout
{
    /**
     * Replaced on every size change; while it is still null, children draw unclipped.
     */
    private Path path;

    public ClippedRelativeLayout10(Context context)
    {
        super(context);
    }

    public ClippedRelativeLayout10(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ClippedRelativeLayout10(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ClippedRelativeLayout10(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius comes from the system display metrics; at density 3.0, 10dp gives 30px.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem().getDisplayMetrics());

        path = new Path();
        // The rectangle spans the full new width and height.
        path.addRoundRect(new RectF(0,0,w,h), r, r, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The clip must be set before super.dispatchDraw to affect the children drawn there.
        if (path != null)
            canvas.clipPath(path);

        super.dispatchDraw(canvas);
    }
}
