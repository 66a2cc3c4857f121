/*
 * Checks that each themed view picks its typeface from the fontIndex attribute, with one shared
 * static set of typefaces held on LoveIslandButton, and that CustomEditText sets its padding and
 * swaps its hint colour between states.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.AttributeSet;

import com.drarito.loveislandfitness.views.CustomEditText;
import com.drarito.loveislandfitness.views.LoveIslandButton;
import com.drarito.loveislandfitness.views.LoveIslandEditText;
import com.drarito.loveislandfitness.views.LoveIslandTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The views package: the font index picks the typeface; CustomEditText's padding and hint colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Builds an attribute set holding only fontIndex, the way a layout would pass it.
     */
    private static AttributeSet font(int index) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.fontIndex, String.valueOf(index)).build();
    }

    @Test
    public void fontIndexPicksTheTypeface() {
        // The text view and edit text use the same statics as the button; no index gives GOTHIC,
        // while 1 to 4 give bold italic, bold, italic and SCANDINA.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoveIslandButton plain = new LoveIslandButton(activity);
        assertNotSame(LoveIslandButton.GOTHIC, LoveIslandButton.GOTHIC_BOLD);
        assertSame(LoveIslandButton.GOTHIC, plain.getTypeface());
        assertSame(LoveIslandButton.GOTHIC_BOLD, new LoveIslandButton(activity, font(2)).getTypeface());
        assertSame(LoveIslandButton.SCANDINA, new LoveIslandTextView(activity, font(4)).getTypeface());
        assertSame(LoveIslandButton.GOTHIC_BOLD_ITALIC, new LoveIslandEditText(activity, font(1)).getTypeface());
        assertSame(LoveIslandButton.GOTHIC_ITALIC, new LoveIslandTextView(activity, font(3)).getTypeface());
    }

    @Test
    public void customEditTextPaddingAndHintColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomEditText field = new CustomEditText(activity);
        // The expected padding is 20dp cut to whole pixels, e.g. 20 px at density 1 or 30 at 1.5,
        // with top and bottom left at 0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        assertEquals(padding, field.getPaddingStart());
        assertEquals(padding, field.getPaddingEnd());
        assertEquals(0, field.getPaddingTop());
        assertEquals(0, field.getPaddingBottom());
        // The error state sets its own hint colour, and the normal state brings back the other.
        field.setErrorState();
        assertEquals(0xFFFF0000, field.getHintTextColors().getDefaultColor());
        field.setNormalState();
        assertEquals(0xFF9EA4AA, field.getHintTextColors().getDefaultColor());
    }
}
