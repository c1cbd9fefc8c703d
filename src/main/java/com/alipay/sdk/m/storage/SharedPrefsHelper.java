/*
 * Thin wrappers over private-mode SharedPreferences files named by the caller. The encrypted
 * storage classes use them to commit string entries and to read them back by key.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Map;

public class SharedPrefsHelper {
    public static void putString(Context cxt, String name, String key, String value) {
        BlockTracer2.enter(64308);
        // A null value is skipped, so any earlier value for the key stays untouched.
        if (null == value) {
            BlockTracer2.exit(64308);
            return;
        }
        SharedPreferences.Editor sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putString(key, value);
            // commit writes synchronously, and its boolean result is not checked.
            sp.commit();
        }
        BlockTracer2.exit(64308);
    }

    public static void putAll(Context cxt, String name, Map<String, String> stringMap) {
        BlockTracer2.enter(64307);
        if (null == stringMap) {
            BlockTracer2.exit(64307);
            return;
        }
        SharedPreferences.Editor sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            // Every entry goes into one editor and one commit, so the whole map is written as a
            // single batch.
            for (String key : stringMap.keySet()) {
                sp.putString(key, stringMap.get(key));
            }
            sp.commit();
        }
        BlockTracer2.exit(64307);
    }

    public static String getString2(Context cxt, String name, String key, String defaultValue) {
        BlockTracer2.enter(64309);
        SharedPreferences sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default is returned when the file has no such key.
        String value2 = sp.getString(key, defaultValue);
        BlockTracer2.exit(64309);
        return value2;
    }
}
