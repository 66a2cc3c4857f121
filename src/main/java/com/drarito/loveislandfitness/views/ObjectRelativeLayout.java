/*
 * A relative layout carrying two untyped public fields so code holding the view can attach and
 * later read data; the constructors only pass through to the base class.
 */
package com.drarito.loveislandfitness.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ObjectRelativeLayout extends RelativeLayout
{

    /**
     * Never set here; both stay null until a caller assigns them.
     */
    public Object object1;
    public Object object2;

    public ObjectRelativeLayout(Context context)
    {
        super(context);
    }

    public ObjectRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObjectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
