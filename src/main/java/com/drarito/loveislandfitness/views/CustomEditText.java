/*
 * An edit text that, on every construction path, applies the shared Gothic typeface, sets 20dp of
 * start and end padding, and registers itself as its own text watcher, whose callbacks have empty
 * bodies. setErrorState and setNormalState switch only the hint colour, between red and a fixed
 * opaque colour.
 */
package com.drarito.loveislandfitness.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText implements TextWatcher
{
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public CustomEditText(Context context)
    {
        super(context);
        setup();
    }

    public void setErrorState()
    {
        setHintTextColor(Color.RED);
    }

    public void setNormalState()
    {
        setHintTextColor(0xFF9EA4AA);
    }

    private void setup()
    {
        // The fonts live in LoveIslandButton's static fields and stay null until loaded, so this
        // call must come before GOTHIC is read.
        LoveIslandButton.initialiseFontsIfNeeded(getContext());
        setTypeface(LoveIslandButton.GOTHIC);

        addTextChangedListener(this);

        int paddingDp = 20;
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates; at density 2.625, 20dp gives 52.5 and becomes 52px.
        int paddingPixel = (int)(paddingDp * density);
        // Relative padding puts the value on the start and end sides, which swap in right-to-left
        // layouts, and sets top and bottom to zero.
        setPaddingRelative(paddingPixel, 0, paddingPixel, 0);
    }

    public void afterTextChanged(Editable s) {}

    public void	beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void	onTextChanged(CharSequence s, int start, int before, int count) {}
}
