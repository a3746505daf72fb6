/*
 * Replacement of an outside library, written for this project: string and number helpers.
 * The number readers take a Number or a numeric text and give the default for anything else.
 */
package org.bugaxx.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringTools {

    public static final class CharsetEnum {
        public static final Charset UTF_8 = StandardCharsets.UTF_8;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static Integer getInt(Object value, int defaultValue) {
        Number number = number(value);
        return number == null ? defaultValue : number.intValue();
    }

    public static Long getLong(Object value, long defaultValue) {
        Number number = number(value);
        return number == null ? defaultValue : number.longValue();
    }

    public static float getFloat(Object value, float defaultValue) {
        Number number = number(value);
        return number == null ? defaultValue : number.floatValue();
    }

    public static double getDouble(Object value, double defaultValue) {
        Number number = number(value);
        return number == null ? defaultValue : number.doubleValue();
    }

    public static Double getDouble(Object value, Double defaultValue) {
        Number number = number(value);
        return number == null ? defaultValue : Double.valueOf(number.doubleValue());
    }

    /** A contact's number as the server knows users' phones: digits only, without the +86 / 0086 country code. */
    public static String filterPhoneNumber(String tel) {
        if (tel == null) {
            return null;
        }
        String digits = tel.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86") || digits.length() == 15 && digits.startsWith("0086")) {
            digits = digits.substring(digits.length() - 11);
        }
        return digits;
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /** The throwable's full stack trace, causes included. */
    public static String printThrowable(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /** Percent-encodes as JavaScript's encodeURIComponent does: all but A-Z a-z 0-9 - _ . ! ~ * ' ( ). */
    public static String encodeURIComponent(String text, Charset charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, charset.name()).replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Appends name=value pairs (values encoded) to the url's query. */
    public static String addParamsToUrl(String url, Object... nameValuePairs) {
        StringBuilder result = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            Object value = nameValuePairs[i + 1];
            result.append(separator).append(nameValuePairs[i]).append('=')
                    .append(encodeURIComponent(value == null ? "" : value.toString(), CharsetEnum.UTF_8));
            separator = '&';
        }
        return result.toString();
    }

    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return value == null ? null : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
