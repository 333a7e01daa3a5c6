package com.android.core.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Parses the server's "yyyy-MM-dd HH:mm:ss" times. */
public class DateUtil {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    // The server writes "no date" as this value.
    static final String NO_DATE = "1900-01-01 00:00:00";
    // Output patterns of parseDateTime(String, int), by style.
    private static final String[] STYLES = {"yyyy-MM-dd", DATE_TIME};

    // Never null: an empty or unreadable value counts as NO_DATE.
    public static Date parseDateTime(String s) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
        Date date = s == null ? null : format.parse(s, new ParsePosition(0));
        return date != null ? date : format.parse(NO_DATE, new ParsePosition(0));
    }

    public static String parseDateTime(String s, int style) {
        return new SimpleDateFormat(STYLES[style], Locale.CHINA).format(parseDateTime(s));
    }
}
