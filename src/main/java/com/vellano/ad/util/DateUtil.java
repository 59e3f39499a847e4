/*
 * Parses strict year-month-day text into a Calendar set to that day's midnight in the default time
 * zone.
 */
package com.vellano.ad.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * "yyyy-MM-dd" to the start of that day; any other text fails.
     */
    public static Calendar parse(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // Strict parsing rejects out-of-range fields. The ParsePosition check rejects text with
        // anything after the date, which parse(String) alone would ignore. Null text throws too,
        // with error index -1.
        Date date = text == null ? null : format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            throw new ParseException("not a yyyy-MM-dd date: " + text, position.getErrorIndex());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
