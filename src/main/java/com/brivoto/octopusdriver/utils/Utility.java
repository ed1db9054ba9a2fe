package com.brivoto.octopusdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats shared by the screens, and the keyboard helper. A date that does not parse is
 * shown as it came; none (null) gives null.
 */
public class Utility {

    /**
     * "yyyy-MM-dd", the date part of the server's times, as "dd MMM yyyy".
     */
    public static String getDate(String date) {
        return reformat(date, "yyyy-MM-dd", "dd MMM yyyy", false);
    }

    /**
     * A full server time, "yyyy-MM-ddTHH:mm:ss.SSSZ" in UTC, as local "dd MMM yyyy, hh:mm a".
     */
    public static String getFormattedDate(String time) {
        return reformat(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a", true);
    }

    /**
     * The date picker's day as "dd-MM-yyyy"; its month is zero-based.
     */
    public static String getSelectedDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static String reformat(String value, String fromPattern, String toPattern, boolean utc) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
        if (utc) {
            from.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(from.parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
