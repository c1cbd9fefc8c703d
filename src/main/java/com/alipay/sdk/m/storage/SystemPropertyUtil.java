/*
 * Clears a JVM system property by key. The one-argument form always returns "" and the
 * two-argument form ignores its value. Both swallow any exception, such as one for a null or empty
 * key.
 */
package com.alipay.sdk.m.storage;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class SystemPropertyUtil {


    public static String clearProperty(String key) {
        BlockTracer2.enter(64362);
        try {
            System.clearProperty(key);
        } catch (Throwable e) {
        }

        BlockTracer2.exit(64362);
        return "";
    }

    public static void clearProperty(String key, String value) {
        BlockTracer2.enter(64363);
        try {
            System.clearProperty(key);
        } catch (Throwable ignored) {
        }

        BlockTracer2.exit(64363);
    }
}
