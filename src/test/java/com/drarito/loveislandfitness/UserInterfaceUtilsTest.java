/*
 * Pins the rules of the public helpers with worked inputs: duration and day-count strings,
 * Monday-based weeks, string and list checks, voucher JSON readers, link and colour spans on a
 * TextView, and media file names. Each test only calls static helpers and builds its own inputs.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of UserInterfaceUtils' public helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInterfaceUtilsTest {

    @Test
    public void prettyTimeStrings() {
        // 93784 s is 86400 + 7200 + 180 + 4, so 1d 2h 3m 4s; the seven-argument call here leaves
        // out the 4s that the one-argument form keeps, yet 45 alone still prints as seconds.
        assertEquals("1d 2h 3m", UserInterfaceUtils.prettyTimeString(93784, false, "d", "h", "m", "s", false));
        assertEquals("1d 2h 3m 4s", UserInterfaceUtils.prettyTimeString(93784));
        assertEquals("45s", UserInterfaceUtils.prettyTimeString(45, false, "d", "h", "m", "s", false));
        // Zero prints 0s, while a negative count gives an empty string.
        assertEquals("0s", UserInterfaceUtils.prettyTimeString(0, false, "d", "h", "m", "s", false));
        assertEquals("", UserInterfaceUtils.prettyTimeString(-5));
        // 2 × 86400 + 3600 + 120 = 176520 s; with the last flag true, counts of 2 or more get an
        // s, giving 2 days, 1 hr, 2 mins.
        assertEquals("2 days 1 hr 2 mins", UserInterfaceUtils.prettyTimeString(2 * 86400 + 3600 + 120, false, " day", " hr", " min", " sec", true));
        // prettyTimeString2 takes a day count as text: 3 gives 3days, while 0 and non-numeric text
        // give an empty string.
        assertEquals("3days", UserInterfaceUtils.prettyTimeString2("3"));
        assertEquals("", UserInterfaceUtils.prettyTimeString2("0"));
        assertEquals("", UserInterfaceUtils.prettyTimeString2("soon"));
    }

    @Test
    public void weeks() {
        Calendar calendar = Calendar.getInstance();
        // 10 March 2024 is a Sunday and its Monday is 4 March, so weeks run Monday to Sunday and
        // the time of day carries over.
        calendar.set(2024, Calendar.MARCH, 10, 9, 30, 0);
        Date monday = UserInterfaceUtils.getMondayOfWeek(calendar.getTime());
        calendar.setTime(monday);
        assertEquals(Calendar.MONDAY, calendar.get(Calendar.DAY_OF_WEEK));
        assertEquals(4, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, calendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(2024, Calendar.MARCH, 4, 9, 30, 0);
        assertEquals(calendar.getTime(), UserInterfaceUtils.getMondayOfWeek(calendar.getTime()));
        calendar.set(2024, Calendar.MARCH, 6, 9, 30, 0);
        assertEquals(monday, UserInterfaceUtils.getMondayOfWeek(calendar.getTime()));

        // For the week of Monday 29 January 2024, the string shows the start month and day, then
        // only the day of its Sunday, 4 February.
        calendar.set(2024, Calendar.JANUARY, 29, 12, 0, 0);
        assertEquals("Jan 29 - 04", UserInterfaceUtils.getWeekString(calendar.getTime()));
    }

    @Test
    public void stringRules() {
        // capitalizeString upper-cases only the first character, so a leading space stays; blank
        // or null input and a null list to join give an empty string.
        assertEquals("a, b", UserInterfaceUtils.join(", ", Arrays.asList("a", "b")));
        assertEquals("", UserInterfaceUtils.join(", ", null));
        assertEquals("Hello", UserInterfaceUtils.capitalizeString("hello"));
        assertEquals(" hi", UserInterfaceUtils.capitalizeString(" hi"));
        assertEquals("", UserInterfaceUtils.capitalizeString("  "));
        assertEquals("", UserInterfaceUtils.capitalizeString(null));
        assertTrue(UserInterfaceUtils.isBlank(" \t"));
        assertTrue(UserInterfaceUtils.isBlank((String) null));
        assertTrue(UserInterfaceUtils.isNotBlank(" x "));
        assertTrue(UserInterfaceUtils.isBlank(new ArrayList<String>()));
        assertTrue(UserInterfaceUtils.isNotBlank(Collections.singletonList("x")));
        assertTrue(UserInterfaceUtils.isValidEmail("ann@example.com"));
        assertFalse(UserInterfaceUtils.isValidEmail("ann@"));
        assertFalse(UserInterfaceUtils.isValidEmail(""));
    }

    @Test
    public void voucherReaders() throws Exception {
        // The user key is the first entry of INFO.KEYS; an empty key array or a null object gives
        // null, and a missing VoucherCode gives an empty string.
        JSONObject voucher = new JSONObject("{\"INFO\":{\"KEYS\":[\"key-1\",\"key-2\"]},\"VoucherCode\":\"SUMMER\"}");
        assertEquals("key-1", UserInterfaceUtils.getUserKeyFromVoucherJson(voucher));
        assertEquals("SUMMER", UserInterfaceUtils.getVoucherCodeFromVoucherJson(voucher));
        assertNull(UserInterfaceUtils.getUserKeyFromVoucherJson(new JSONObject("{\"INFO\":{\"KEYS\":[]}}")));
        assertNull(UserInterfaceUtils.getUserKeyFromVoucherJson(null));
        assertEquals("", UserInterfaceUtils.getVoucherCodeFromVoucherJson(new JSONObject()));
        assertNull(UserInterfaceUtils.getVoucherCodeFromVoucherJson(null));
    }

    @Test
    public void linkAndColourSpans() {
        TextView view = new TextView(MyApplication.THIS);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        // "terms" sits at 9–14 and 25–30; the one span object ends up from 9 to 30, and a red
        // colour span is added too.
        UserInterfaceUtils.createLinks(view, "Read the terms, then the terms again.", new String[]{"terms"}, new ClickableSpan[]{span}, Color.RED);
        Spanned text = (Spanned) view.getText();
        assertEquals(9, text.getSpanStart(span));
        assertEquals(30, text.getSpanEnd(span));
        assertEquals(Color.RED, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // Only one colour span remains, so the earlier spans are gone; "purple" is absent and gets
        // none, leaving one at "teal", index 9.
        UserInterfaceUtils.addColour(view, "pink and teal", new String[]{"teal", "purple"}, Color.BLUE);
        ForegroundColorSpan[] colours = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(9, ((Spanned) view.getText()).getSpanStart(colours[0]));
    }

    @Test
    public void mediaFilesByType() {
        // Names are a prefix, eight digits, an underscore, six digits and the extension; any other
        // type gives null.
        assertTrue(UserInterfaceUtils.getOutputMediaFile(UserInterfaceUtils.MEDIA_TYPE_IMAGE).getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(UserInterfaceUtils.getOutputMediaFile(UserInterfaceUtils.MEDIA_TYPE_VIDEO).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        assertNull(UserInterfaceUtils.getOutputMediaFile(3));
    }
}
