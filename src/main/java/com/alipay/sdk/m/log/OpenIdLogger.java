/*
 * Wraps Android logging under the tag "OpenId" and prints only while the static debug flag is on.
 * Each level builds its text with format, which puts the message in brackets and then reads the
 * extra arguments as key/value pairs.
 */
package com.alipay.sdk.m.log;

import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class OpenIdLogger {
    public static boolean debug;
    public static final String TAG = "OpenId";

    /**
     * whether debug logging
     */
    public static void setDebug(boolean debug) {
        BlockTracer2.enter(64064);
        // Logged without checking the flag, so the switch itself shows up in the log both when
        // debugging is turned on and when it is turned off.
        Log.d(TAG, "setDebug:" + debug);
        OpenIdLogger.debug = debug;
        BlockTracer2.exit(64064);
    }

    public static void logDebug(String msg, Object... data) {
        BlockTracer2.enter(64065);
        if (debug) {
            Log.d(TAG, format(msg, data));
        }
        BlockTracer2.exit(64065);
    }

    public static void logInfo(String msg, Object... data) {
        BlockTracer2.enter(64066);
        if (debug) {
            Log.i(TAG, format(msg, data));
        }
        BlockTracer2.exit(64066);
    }

    public static void logWarn(String msg, Object... data) {
        BlockTracer2.enter(64067);
        if (debug) {
            Log.w(TAG, format(msg, data));
        }
        BlockTracer2.exit(64067);
    }

    public static void logError(String msg, Object... data) {
        BlockTracer2.enter(64068);
        if (debug) {
            Log.e(TAG, format(msg, data));
        }
        BlockTracer2.exit(64068);
    }

    public static String format(String msg, Object... data) {
        BlockTracer2.enter(64069);
        // Both null gives an empty string, and a null message alone prints as "[-] ". A call with
        // no extra arguments passes an empty array, not null.
        if (msg == null && data == null) {
            BlockTracer2.exit(64069);
            return "";
        }

        StringBuilder sb = new StringBuilder();
        msg = msg == null ? "-" : msg;
        sb.append(String.format("[%s] ", msg));

        if (data != null) {
            int i = 0;
            // Arguments are taken two at a time, with a comma after each pair while more remain.
            // For example, format("init", "a", 1, "b", null, "x") gives "[init] a:1,b:,x", and the
            // final odd argument is appended alone.
            for (int length = data.length; i + 1 < data.length; ) {
                sb.append(formatPair(data[i++], data[i++]));
                if (i < length) {
                    sb.append(",");
                }
            }
            if (data.length - 1 == i) {
                // Appended through String.valueOf, so a lone trailing null prints as "null", while
                // a null inside a pair prints as empty.
                sb.append(data[i]);
            }
        }

        String result = sb.toString();
        BlockTracer2.exit(64069);
        return result;
    }

    public static String formatPair(Object key, Object value) {
        BlockTracer2.enter(64070);
        key = key == null ? "" : key;
        value = value == null ? "" : value;

        String result = String.format("%s:%s", key, value);
        BlockTracer2.exit(64070);
        return result;
    }
}
