/*
 * An edit text that applies one of the shared fonts held by LoveIslandButton, chosen by its
 * fontIndex attribute. The attribute constructors read the index first and then load and apply the
 * font, so the two setupFont calls must stay in that order; the context-only constructor uses
 * index 0.
 */
package com.drarito.loveislandfitness.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.drarito.loveislandfitness.R;

public class LoveIslandEditText extends AppCompatEditText
{
    /**
     * Stays 0, which is GOTHIC, unless the layout sets fontIndex.
     */
    private int fontIndex = 0;

    public LoveIslandEditText(Context context)
    {
        super(context);
        setupFont(context);
    }

    public LoveIslandEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupFont(context, attrs);
        setupFont(context);
    }

    public LoveIslandEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupFont(context, attrs);
        setupFont(context);
    }

    private void setupFont(Context context, AttributeSet attrs)
    {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoveIslandEditText, 0, 0);
        try
        {
            // 0 when absent; it must be 0 to 4 to index FONTS.
            fontIndex = a.getInteger(R.styleable.LoveIslandEditText_fontIndex, 0);
        }
        finally
        {
            // Recycled in finally so the TypedArray is released even if reading throws.
            a.recycle();
        }
    }

    private void setupFont(final Context context)
    {
        // In the layout editor preview the default typeface is kept.
        if (!isInEditMode())
        {
            // Must run before FONTS is read, since the array is empty until then.
            LoveIslandButton.initialiseFontsIfNeeded(context);
            setTypeface(getCustomTypeface());
        }
    }

    protected Typeface getCustomTypeface()
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to 4.
        return LoveIslandButton.FONTS[fontIndex];
    }
}
