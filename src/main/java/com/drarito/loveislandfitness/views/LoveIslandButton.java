/*
 * A button that picks one of five bundled typefaces by an index from its layout attributes, and
 * also holds the font cache that the edit text and text view classes read. A constructor that
 * receives attributes first reads fontIndex, then loads any missing fonts and applies
 * FONTS[fontIndex]; the context-only constructor keeps index 0. object1 and object2 are untyped
 * public slots for callers to attach data.
 */
package com.drarito.loveislandfitness.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.drarito.loveislandfitness.R;

public class LoveIslandButton extends AppCompatButton
{
    /**
     * Static fields shared across the package; each stays null until initialiseFontsIfNeeded loads
     * it.
     */
    public static Typeface GOTHIC = null;
    public static Typeface GOTHIC_ITALIC = null;
    public static Typeface GOTHIC_BOLD = null;
    public static Typeface GOTHIC_BOLD_ITALIC = null;
    public static Typeface SCANDINA = null;
    /**
     * Empty until initialiseFontsIfNeeded fills it, so any index read before then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Typeface[] FONTS = new Typeface[] { };

    public Object object1;
    public Object object2;

    /**
     * Stays 0, which selects GOTHIC, when the layout sets no fontIndex.
     */
    private int fontIndex = 0;

    public LoveIslandButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupFont(context, attrs);
        setupFont(context);
    }

    public LoveIslandButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupFont(context, attrs);
        setupFont(context);
    }

    public LoveIslandButton(Context context)
    {
        super(context);
        setupFont(context);
    }

    private void setupFont(Context context, AttributeSet attrs)
    {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoveIslandButton, 0, 0);
        try
        {
            fontIndex = a.getInteger(R.styleable.LoveIslandButton_fontIndex, 0);
        }
        finally
        {
            // The TypedArray is recycled in finally so it is released even if reading throws.
            a.recycle();
        }
    }

    private void setupFont(Context context)
    {
        // Clearing the state list animator removes the default press animation, such as the
        // elevation change.
        setStateListAnimator(null);

        // In the layout editor preview the asset fonts are skipped and the default typeface
        // remains.
        if (!isInEditMode())
        {
            initialiseFontsIfNeeded(context);
            setTypeface(getCustomTypeface());
        }
    }

    protected Typeface getCustomTypeface()
    {
        // A fontIndex outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return FONTS[fontIndex];
    }

    // The order of FONTS matches the font index read from the layout attributes.
    public static void initialiseFontsIfNeeded(final Context context)
    {
        // initialiseFont returns a non-null font unchanged, so each file is read only once, but
        // the array below is rebuilt on every call.
        GOTHIC = initialiseFont(context, GOTHIC, "li_gothic.ttf");
        GOTHIC_BOLD_ITALIC = initialiseFont(context, GOTHIC_BOLD_ITALIC, "li_gothic_bold_italic.ttf");
        GOTHIC_BOLD = initialiseFont(context, GOTHIC_BOLD, "li_gothic_bold.ttf");
        GOTHIC_ITALIC = initialiseFont(context, GOTHIC_ITALIC, "li_gothic_italic.ttf");
        SCANDINA = initialiseFont(context, SCANDINA, "li_scandina.otf");

        // Index 0 is GOTHIC, 1 bold italic, 2 bold, 3 italic and 4 SCANDINA.
        FONTS = new Typeface[] { GOTHIC, GOTHIC_BOLD_ITALIC, GOTHIC_BOLD, GOTHIC_ITALIC, SCANDINA };
    }

    public static Typeface initialiseFont(final Context context, Typeface font, final String file)
    {
        if (font == null)
        {
            // Reads assets/fonts/ plus the file name; createFromAsset throws if that asset is
            // missing.
            font = Typeface.createFromAsset(context.getAssets(), ("fonts/" + file));
        }
        return font;
    }
}
