/*
 * Replacement of an outside library, written for this project: dates as the app and its server
 * exchange them, in the local time zone, written "yyyy-MM-dd HH:mm:ss" (FORMAT).
 */
package org.bugaxx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatetimeUtil {

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static class Datetime extends Date {

        public Datetime(long millis) {
            super(millis);
        }

        @Override
        public String toString() {
            return toString(FORMAT);
        }

        public String toString(String pattern) {
            return format(getTime(), pattern);
        }

        public Datetime plusMillis(long millis) {
            return new Datetime(getTime() + millis);
        }

        public Datetime minusDays(int days) {
            Calendar calendar = calendar();
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return new Datetime(calendar.getTimeInMillis());
        }

        /** The same day at 00:00:00.000. */
        public Datetime retainDay() {
            Calendar calendar = calendar();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return new Datetime(calendar.getTimeInMillis());
        }

        /** January 1st of the same year at 00:00:00.000. */
        public Datetime retainYear() {
            Calendar calendar = retainDay().calendar();
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            return new Datetime(calendar.getTimeInMillis());
        }

        /** Whole minutes from other to this one. */
        public long getMinutesAfter(Datetime other) {
            return (getTime() - other.getTime()) / 60000L;
        }

        private Calendar calendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getTime());
            return calendar;
        }
    }

    public static Datetime now() {
        return new Datetime(System.currentTimeMillis());
    }

    public static Datetime today() {
        return now().retainDay();
    }

    /** Reads a date written in FORMAT (what follows the seconds is ignored); null when there is none. */
    public static Datetime parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new Datetime(new SimpleDateFormat(FORMAT, Locale.US).parse(text.trim()).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(long millis) {
        return format(millis, FORMAT);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
