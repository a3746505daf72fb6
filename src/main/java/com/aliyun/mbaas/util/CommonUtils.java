/*
 * Stateless static helpers for storage requests: copying or reading a stream, formatting and
 * parsing GMT date strings, hex encoding bytes and producing an HMAC-SHA1 signature in Base64.
 * Each date call builds its own SimpleDateFormat, and parse failures escape unchecked through
 * sneakyThrow.
 */
package com.aliyun.mbaas.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    /** Write the data of a InputStream to a file */
    public static int copyToFile(InputStream inputStream, String pathname) throws IOException {
        // The output file is opened before the try, so if opening fails there is nothing to close;
        // the input stream is left open for the caller.
        File downFile = new File(pathname);
        OutputStream outStream = null;
        outStream = new FileOutputStream(downFile);
        byte[] buffer = new byte[2048];
        int totalLen = 0;
        try {
            // Copies 2048-byte chunks until read returns -1; totalLen is an int, so totals above
            // Integer.MAX_VALUE bytes wrap.
            for (int len = 0; -1 != (len = inputStream.read(buffer)); ) {
                outStream.write(buffer, 0, len);
                totalLen = totalLen + len;
            }
        } finally {
            // Closes the file even when a read or write throws.
            outStream.close();
        }

        return totalLen;
    }

    public static String formatDate(Date date) {
        DateFormat df = null;
        String result = null;
        // A null date yields null rather than an exception.
        if (date == null) {
            return result;
        }
        // Locale.ENGLISH keeps day and month abbreviations independent of the device language, and
        // the fixed GMT zone matches the literal GMT suffix.
        df = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        result = df.format(date);
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        String result = "";
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xFF maps the signed byte to 0..255: byte -1 becomes 255, giving "ff",
            // and byte 10 becomes "a", padded to "0a". An empty array gives "".
            String tmp = Integer.toString(bytes[index] & 0XFF, 16);
            result = result + ((1 == tmp.length()) ? ("0" + tmp) : (tmp));
        }
        return result;
    }

    public static Date parseDate(String format, String input) {
        try {
            // An invalid pattern throws IllegalArgumentException, which leaves through the same
            // catch.
            SimpleDateFormat sFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            return sFormat.parse(input);
        } catch (Throwable ex) {
            // rethrows the original exception (e.g. ParseException) unchanged
            throw CommonUtils.<RuntimeException>sneakyThrow(ex);
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        // For a ByteArrayInputStream, available() is the exact remaining count, so one read fills
        // the array.
        if (in instanceof ByteArrayInputStream) {
            int length = in.available();
            byte[] bytes = new byte[length];
            in.read(bytes, 0, length);
            return bytes;
        }

        // Other streams are read in 1024-byte chunks until -1; the stream is not closed here.
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int len = 0;
        do {
            len = in.read(buf, 0, buf.length);
            if (len == -1) {
                break;
            }
            bout.write(buf, 0, len);
        } while (true);
        byte[] result = bout.toByteArray();
        return result;
    }


    public static String currentGmtDate() {
        Date d = new Date();
        return formatDate(d);
    }

    /**
     * Key and data are turned into bytes with the platform default charset. With Base64.DEFAULT
     * the 20-byte digest becomes 28 characters followed by a line terminator.
     */
    public static String hmacSha1Base64(String data, String key)
        throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] keyBytes = key.getBytes();
        SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(secretKey);
        byte[] text = data.getBytes();
        byte[] signData = mac.doFinal(text);
        return new String(Base64.encode(signData, Base64.DEFAULT));
    }

    public static Date parseGmtDate(String input) {
        // The z pattern accepts a zone name such as GMT, so this reads the strings formatDate
        // writes.
        return parseDate("E, dd MMM yyyy HH:mm:ss z", input);
    }

    /**
     * The cast to T is erased, so the checked exception is thrown unwrapped; the RuntimeException
     * return type lets callers write throw sneakyThrow(ex).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
