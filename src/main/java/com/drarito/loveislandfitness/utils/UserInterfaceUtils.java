/*
 * Static helpers shared by the app's screens: UK-locale, London-time-zone date handling, blank and
 * equality checks, a full-screen loading dialog, clickable and coloured text spans, voucher JSON
 * reads, camera output paths, readable duration strings, Picasso image loading and HTML wrapping.
 * The class holds no instance state. Its shared state is the public static flags and two static
 * formatters built once from getSimpleDateFormat. The prettyTimeString overloads funnel into the
 * seven-argument version, getOutputMediaFileUri wraps getOutputMediaFile, and getWeekString relies
 * on the static formatters.
 */
package com.drarito.loveislandfitness.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarito.loveislandfitness.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UserInterfaceUtils {

	/**
	 * These public switches are not final, so any caller can reassign them at runtime.
	 */
	public static boolean TESTING_REAL_PURCHASE = true;
	public static boolean TESTING_SHOW_PURCHASE = true;
	public static boolean TESTING_PHASES_UNLOCKED = false;
	public static boolean TESTING_5MIN_SUBS = false;
	public static boolean TESTING_WEB_SERVICES = false;
	public static boolean SHOW_PURCHASE_FIRST = true;

	/**
	 * These are the type codes accepted by getOutputMediaFile; any other value makes it return
	 * null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static SimpleDateFormat getSimpleDateFormat() {
		// The date-only pattern gives a zero-padded year-month-day with no time part.
		return getSimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * The formatter gets a Gregorian calendar in the Europe/London zone. Formatting and parsing
	 * therefore follow UK local time, whatever the device's time zone is.
	 */
	public static SimpleDateFormat getSimpleDateFormat(String pattern) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.UK);

		Locale l = new Locale("en", "GB");

		Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/London"), l);

		simpleDateFormat.setCalendar(calendar);

		return simpleDateFormat;
	}

	public static String getNow() {
		// XXX writes the offset as "+01:00", or "Z" at zero offset. The offset comes from the
		// formatter's London calendar; the Calendar here only supplies the instant.
		return getSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(Calendar.getInstance(Locale.UK).getTime());
	}

	public static boolean isNotBlank(String value) {
		// A whitespace-only string counts as blank: "  " trims to "" and returns false.
		return value != null && ! "".equals(value.trim());
	}

	public static boolean isBlank(String value) {
		return ! isNotBlank(value);
	}

	public static boolean isNotBlank(List value) {
		// A null or empty list is blank; a list that holds only null elements is not.
		return value != null && ! value.isEmpty();
	}

	public static boolean isBlank(List value) {
		return ! isNotBlank(value);
	}

	public static boolean compare(Object obj1, Object obj2) {
		// Equality that tolerates null: two nulls are equal, null against non-null is false, and
		// otherwise obj1.equals decides.
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

	public static Calendar getCalendar() {
		Locale l = new Locale("en", "GB");

		return GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/London"), l);
	}

	public static Calendar getCalendar(int day, int month, int year) {
		Locale l = new Locale("en", "GB");

		Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/London"), l);
		// Calendar.set takes a zero-based month, so getCalendar(1, 0, y) is the first of January.
		// The time-of-day fields keep the current time.
		calendar.set(year, month, day);

		return calendar;
	}

	public static Dialog showProgressDialog(Context v, String message, Dialog d) {
		// An existing dialog is reused: only its label changes and it is shown again. A new dialog
		// built below is returned without being shown, so the caller must call show() itself.
		if (d != null) {
			TextView tv = d.findViewById(R.id.CategoryLabel);

			tv.setText(message);

			d.show();

			return d;
		}

		d = new Dialog(v, v.getApplicationInfo().theme);
		d.setContentView(R.layout.loading_dialog);
		d.setCancelable(false); // disable dismiss by tapping outside of the dialog
		d.getWindow().setBackgroundDrawable(null);
		d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// These layout params ask for a full-screen, centred, undimmed window.
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
		// Plain assignment replaces every flag already in lp, not just adds these two.
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		ProgressBar progress = d.findViewById(R.id.progressBar1);
		// SRC_IN tints the spinner's indeterminate drawable to the teal colour while keeping the
		// drawable's alpha shape.
		progress.getIndeterminateDrawable().setColorFilter(v.getResources().getColor(R.color.color_loveisland_teal), PorterDuff.Mode.SRC_IN);
		progress.setIndeterminate(true);

		TextView tv = d.findViewById(R.id.CategoryLabel);

		tv.setText(message);

		return d;
	}

	/**
	 * Display a Toast Notification with the string
	 *
	 * @param context The Context
	 * @param message The message to display
	 */
	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void disableAutofill(ListView listView) {
		// The autofill API exists only from Android O (API 26), so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
	}

	public static void disableAutofill(StickyListHeadersListView listView) {
		// This is the same guard for the sticky-header list, which exposes its own
		// setImportantForAutofill.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
	}

	public static boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty rejects null or empty input before the email pattern runs.
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Each clickables[i] pairs by position with listeners[i], so listeners needs at least as many
	 * entries as clickables. The span runs from the first occurrence to the end of the last: in
	 * "Read terms and terms", "terms" gets start 5 and end 15 + 5 = 20. LinkMovementMethod is what
	 * sends taps to the spans.
	 */
	public static TextView createLinks(TextView textView, String answer, String[] clickables, ClickableSpan[] listeners)
	{
		final SpannableString spannString = new SpannableString(answer);
		String coloredPart;
		int startIndex;
		int endIndex;
		int i = 0;
		for (String linkable : clickables)
		{
			coloredPart = linkable;
			startIndex = answer.indexOf(coloredPart);
			endIndex = answer.lastIndexOf(coloredPart) + coloredPart.length();
			spannString.setSpan(listeners[i], startIndex, endIndex , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			i++;
		}
		textView.setText(spannString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return textView;
	}

	/**
	 * This works like the method above, but also lays a ForegroundColorSpan over the same range.
	 * colour is a packed colour int, not a resource id.
	 */
	public static TextView createLinks(TextView textView, String answer, String[] clickables, ClickableSpan[] listeners, int colour)
	{
		final SpannableString spannString = new SpannableString(answer);
		String coloredPart;
		int startIndex;
		int endIndex;
		int i = 0;
		for (String linkable : clickables)
		{
			coloredPart = linkable;
			startIndex = answer.indexOf(coloredPart);
			endIndex = answer.lastIndexOf(coloredPart) + coloredPart.length();
			spannString.setSpan(listeners[i], startIndex, endIndex , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannString.setSpan(new ForegroundColorSpan(colour),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			i++;
		}
		textView.setText(spannString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return textView;
	}

	/**
	 * Unlike createLinks, it skips strings not found (indexOf is -1) and sets no movement method,
	 * so the text only changes colour.
	 */
	public static TextView addColour(TextView textView, String answer, String[] clickables, int colour){
		final SpannableString spannString = new SpannableString(answer);
		int startIndex;
		int endIndex;

		for (String linkable : clickables)
		{
			startIndex = answer.indexOf(linkable);

			if (startIndex>=0) {
				endIndex = answer.lastIndexOf(linkable) + linkable.length();
				spannString.setSpan(new ForegroundColorSpan(colour), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannString);
		return textView;
	}

	/**
	 * It reads INFO.KEYS[0]. If INFO is absent, optJSONObject gives null; if KEYS is absent or
	 * empty, the read throws. Both exceptions are caught, so any missing piece returns null.
	 */
	public static String getUserKeyFromVoucherJson(JSONObject voucherJSON) {
		String keyFromVoucher = null;

		try {
			JSONObject voucherSubObj = voucherJSON.optJSONObject("INFO");
			keyFromVoucher = voucherSubObj.optJSONArray("KEYS").getString(0);
		} catch (Exception e1) {
		}

		return keyFromVoucher;
	}

	public static String getVoucherCodeFromVoucherJson(JSONObject voucherJSON) {
		String code = null;

		try {
			// optString returns "" for a missing key, so code is null only when voucherJSON itself
			// is null and the call throws.
			code = voucherJSON.optString("VoucherCode");
		} catch (Exception e1) {
		}

		return code;
	}

	public static Uri getOutputMediaFileUri(int type){
		return Uri.fromFile(getOutputMediaFile(type));
	}

	public static File getOutputMediaFile(int type){
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "MyCameraApp");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			// If the directory cannot be created, the method returns null before any name is
			// built.
			if (! mediaStorageDir.mkdirs()){
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Only a path is built; no file is created. Names use a seconds-level timestamp in the
		// device zone, so two calls within one second get the same name.
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
					"IMG_"+ timeStamp + ".jpg");
		} else if(type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
					"VID_"+ timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}
	/**
	 * Only the first character is upper-cased, using the default locale; the rest stays as it is.
	 * Null, empty or whitespace-only input returns "". " abc" stays " abc", because its first
	 * character is a space.
	 */
	public static String capitalizeString(String s) {

		String capS = "";

		if (s != null) {

			try {
				if (!s.trim().equals("")){
					capS = s.substring(0, 1).toUpperCase() + s.substring(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return capS;
	}

	/**
	 * These formatters are built once at class load and shared by every getWeekString call.
	 */
	private static SimpleDateFormat monthDayFormatter = UserInterfaceUtils.getSimpleDateFormat("MMM dd");
	private static SimpleDateFormat dayFormatter = UserInterfaceUtils.getSimpleDateFormat("dd");

	public static String getWeekString(Date mondayMorning) {
		// The end date is six days later, shown as day-of-month only. A Monday on the 29th gives
		// "<month> 29 - 04" when the week crosses into the next month.
		Date sundayEvening = new Date(mondayMorning.getTime() + 6 * DateUtils.DAY_IN_MILLIS);
		return monthDayFormatter.format(mondayMorning) + " - " + dayFormatter.format(sundayEvening);
	}

	public static String prettyTimeString(int secondsRemaining) {
		// Seconds are always shown here: 3725 gives "1h 2m 5s".
		return prettyTimeString(secondsRemaining, true, "d", "h", "m", "s", false);
	}

    /**
     * Text that is not numeric, zero or negative returns "". "2" becomes 172800 seconds and
     * renders as "2days": the later fields are zero, and seconds are hidden because includeZero is
     * false.
     */
    public static String prettyTimeString2(String timeDaysString) {
		int numDays = -1;
		try {
			numDays = Integer.parseInt(timeDaysString);
		} catch (Exception e) {
		}

		if (numDays <= 0) return "";

		return prettyTimeString(numDays * 24 * 60 * 60, false, "days", "hrs", "mins", "s", false);
	}

	public static Date getMondayOfWeek(Date d) {
		// This uses the device's default calendar, not the London one. The time of day is kept.
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(d);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		//return true if weekday being passed in is Monday
		Boolean bolStartOnMonday = (dayOfWeek == Calendar.MONDAY);

		// Sunday (1) gives +1, which turns into -6 and moves back to the previous Monday.
		// Wednesday (4) gives -2. Adding to DAY_OF_WEEK shifts the date by whole days.
		int dowoffset = Calendar.MONDAY - dayOfWeek;

		if (bolStartOnMonday)
			dowoffset = 0;
		else
			dowoffset = dowoffset > 0 ? dowoffset - 7 : dowoffset;

		calendar.add(Calendar.DAY_OF_WEEK, dowoffset); //move date back to Monday

		return calendar.getTime();
	}

	public static String loadStringFromAsset(Context context, String fileName) {
		String json = null;
		try {
			// The whole asset is read into memory and decoded as UTF-8; an IOException returns
			// null.
			InputStream is = context.getAssets().open(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * 
	 * @param secondsRemaining
	 *            number of seconds to display in a human readable String
	 * @param includeZero
	 *            if true, the seconds field is always shown, even when the
	 *            total is a minute or more.
	 * @param day
	 *            letter/text for Day
	 * @param hour
	 *            letter/text for Hour
	 * @param minute
	 *            letter/text for Minutes
	 * @param second
	 *            letter/text for Seconds
	 * @param fullText if true, an "s" is appended to each field whose value
	 *            is greater than one
	 * @return returns a human readable String. e.g. "3d 3h 3m 45s". It will
	 *         remain in the same order as provided
	 */
	public static String prettyTimeString(int secondsRemaining,
			boolean includeZero, String day, String hour, String minute,
			String second, boolean fullText) {

		String value = "";

		// The original total is kept so that the seconds rule below can test the starting value
		// after secondsRemaining has been reduced.
		int totalSeconds = secondsRemaining;

		int d = 0;
		int h = 0;
		int m = 0;
		int s = 0;

		// Each field strips its share from secondsRemaining, and a space is added only once value
		// is non-blank. With "day" as the label and fullText set, 2 days give "2days".
		if (secondsRemaining >= 86400) {
			d = secondsRemaining / 86400;
			value += d + day;
			secondsRemaining = secondsRemaining - d * 86400;

			if (fullText && d > 1)
				value += "s";
		}

		if (secondsRemaining >= 3600) {
			if (UserInterfaceUtils.isNotBlank(value))
				value += " ";

			h = secondsRemaining / 3600;
			value += h + hour;
			secondsRemaining = secondsRemaining - h * 3600;

			if (fullText && h > 1)
				value += "s";
		}

		if (secondsRemaining >= 60) {
			if (UserInterfaceUtils.isNotBlank(value))
				value += " ";

			m = secondsRemaining / 60;
			value += m + minute;
			secondsRemaining = secondsRemaining - m * 60;

			if (fullText && m > 1)
				value += "s";
		}

		// Seconds show when the total was under a minute or includeZero is set. So 0 gives "0s",
		// 3661 without includeZero gives "1h 1m", and any negative input gives "".
		if (secondsRemaining >= 0
				&& (totalSeconds < 60 || includeZero == true)) {

			if (UserInterfaceUtils.isNotBlank(value))
				value += " ";

			s = secondsRemaining;
			value += s + second;

			if (fullText && s > 1)
				value += "s";
		}

		return value;
	}

	/**
	 * 
	 * @param separator
	 *            the String to use as a separator
	 * @param values
	 *            List of Strings to join
	 * @return returns a combination of the String list, joined by the separator
	 *         String
	 */
	public static String join(String separator, List<String> values) {
		// A null or empty list returns "". The separator goes only between items: ["a","b","c"]
		// with ", " gives "a, b, c".
		if (values != null && values.size() > 0) {
			StringBuilder s = new StringBuilder();

			for (int i = 0; i < values.size(); i++) {
				s.append(values.get(i));
				if (i != values.size() - 1)
					s.append(separator);
			}

			return s.toString();
		}

		return "";
	}

	public static void safeSetImage(final Context context, final ImageView img, String imgURLRaw) {
		// By default a placeholder is shown.
		safeSetImage(context, img, imgURLRaw, true);
	}

	public static void safeSetImage(final Context context, final ImageView img, String imgURLRaw, boolean usePlaceholder) {
		// The placeholder is a solid loading-colour drawable, built on every call even if unused.
		Drawable placeholder = new ColorDrawable(context.getResources().getColor(R.color.color_loveisland_loading));
		if(UserInterfaceUtils.isNotBlank(imgURLRaw)) {
			if (usePlaceholder) {
				Picasso.with(context).load(imgURLRaw).placeholder(placeholder).into(img);
			} else {
				// Without a placeholder, the old drawable is cleared first so a reused ImageView
				// shows nothing, not a stale image, while Picasso loads.
				img.setImageDrawable(null);
				Picasso.with(context).load(imgURLRaw).into(img);
			}
		} else {
			// A blank URL clears the image and makes no request.
			img.setImageDrawable(null);
		}
	}

	public static String wrapInHtml(String html) {
		// This head sets body text style, zero margin, a transparent background and full-width
		// images. The html argument is appended as is, without escaping, and the closing body and
		// html tags follow.
		String htmlStart = "<html><head><style type='text/css'>body { background-color:#00000000; color:#000000; font-size:12pt; font-family: 'poppins', Avenir; margin:0px; } img {width:100%} </style></head><body><div style=\"color:#000000; background-color:#00000000\">";

		String wrappedHTML = htmlStart + html;

		wrappedHTML += "</body></html>";

		return wrappedHTML;
	}
}
