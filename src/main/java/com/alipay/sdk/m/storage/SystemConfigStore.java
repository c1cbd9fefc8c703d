/*
 * For a config key, both read and write clear the JVM system property of that name and then delete
 * the file named by the key under ".SystemConfig" on external storage.
 */
package com.alipay.sdk.m.storage;

import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.File;

public class SystemConfigStore {

    public static String read(String key) {
        BlockTracer2.enter(64229);
        String value = "";
        try {
            // clearProperty always returns "", so the blank check below always passes. The result
            // then comes from deleteFile: "" if the file existed, otherwise null.
            value = SystemPropertyUtil.clearProperty(key);
        } catch (Throwable ignored) {

        }

        if (StringUtils.isBlank(value)) {
            value = ExternalStorageUtil.deleteFile(".SystemConfig" + File.separator + key);
        }
        BlockTracer2.exit(64229);
        return value;
    }

    // Clears the system property and deletes the matching file on external storage
    public static void write(String key, String value) {
        BlockTracer2.enter(64228);
        try {
            SystemPropertyUtil.clearProperty(key, value);
        } catch (Throwable ignored) {
        }

        if (ExternalStorageUtil.isExternalStorageAvailable()) {
            ExternalStorageUtil.deleteFile(".SystemConfig" + File.separator + key, value);
        }
        BlockTracer2.exit(64228);
    }
}
