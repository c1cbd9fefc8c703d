/*
 * Converts between strings, UTF-8 bytes and hexadecimal text. The two encoders differ:
 * bytesToHexUpper emits upper-case digits and returns an empty string for null or empty input,
 * while bytesToHex emits lower-case digits and needs a non-null array. hexToBytes reverses either
 * form, two characters per byte, and returns null for null input.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.UnsupportedEncodingException;

public abstract class HexUtil {
    private static final char[] hexDigits =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] stringToUtf8Bytes(String input) {
        BlockTracer2.enter(78561);
        // Stays empty if UTF-8 is reported unsupported, so callers get a zero-length array rather
        // than null.
        byte[] bytes = new byte[0];
        try {
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BlockTracer2.exit(78561);
        return bytes;
    }

    public static String bytesToHexUpper(byte[] data) {
        BlockTracer2.enter(78559);
        if (data != null && data.length != 0) {
            StringBuilder r = new StringBuilder();
            byte[] array = data;
            int length = data.length;

            for(int i = 0; i < length; ++i) {
                byte b = array[i];
                // Masking with 15 after the shift discards sign extension: byte -1 gives -1 >> 4 =
                // -1, then & 15 = 15, producing "FF".
                r.append(hexDigits[b >> 4 & 15]).append(hexDigits[b & 15]);
            }

            String result = r.toString();
            BlockTracer2.exit(78559);
            return result;
        } else {
            BlockTracer2.exit(78559);
            return "";
        }
    }

    public static String bytesToHex(byte[] bytes) {
        BlockTracer2.enter(78562);
        StringBuffer md5StrBuff = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            // The & 255 lifts a negative byte into 0..255 before formatting; values below 16 give
            // one digit, e.g. 10 gives "a", padded below to "0a".
            String h = Integer.toHexString(bytes[i] & 255);
            if (h.length() == 1) {
                md5StrBuff.append("0");
            }

            md5StrBuff.append(h);
        }

        String result = md5StrBuff.toString();
        BlockTracer2.exit(78562);
        return result;
    }

    public static byte[] hexToBytes(String s) {
        BlockTracer2.enter(78560);
        if (s == null) {
            BlockTracer2.exit(78560);
            return null;
        } else {
            int sz = s.length();
            // An odd length rounds down, e.g. "ABC" gives a one-byte buffer.
            byte[] buf = new byte[sz / 2];

            // a trailing unpaired character is ignored
            for(int i = 0; i < sz - 1; i += 2) {
                int value = Character.digit(s.charAt(i), 16) << 4 | Character.digit(s.charAt(i + 1), 16);
                // Folds 128..255 into the signed byte range, e.g. "FF" gives 255, stored as -1.
                if (value > 127) {
                    value -= 256;
                }

                buf[i / 2] = (byte)value;
            }

            BlockTracer2.exit(78560);
            return buf;
        }
    }
}
