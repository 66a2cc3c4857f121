/*
 * An image button carrying two untyped public fields so code holding the button can attach and
 * later read data; the constructors only pass through to the base class.
 */
package com.drarito.loveislandfitness.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class ObjectButton extends AppCompatImageButton
{
    /**
     * Never set here; both stay null until a caller assigns them.
     */
    public Object object1;
    public Object object2;

    public ObjectButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ObjectButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObjectButton(Context context)
    {
        super(context);
    }
}
