/*
 * Works on files under the external storage root. Both deleteFile overloads resolve a relative
 * name there and remove the file, but only after isExternalStorageAvailable reports the storage as
 * mounted.
 */
package com.alipay.sdk.m.storage;

import android.os.Environment;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.File;

public class ExternalStorageUtil {


    /**
     * Returns "" when the file existed and a delete was attempted. Returns null when the file was
     * absent, the storage is unavailable or an exception occurred.
     */
    public static String deleteFile(String filename) {
        BlockTracer2.enter(64260);
        try {
            if (isExternalStorageAvailable()) {
                String pathes = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(pathes, filename);

                if (file.exists()) {
                    // The boolean result of delete is not checked, so a "" return means only that
                    // the file was found.
                    file.delete();
                } else {
                    BlockTracer2.exit(64260);
                    return null;
                }

                BlockTracer2.exit(64260);
                return "";
            }
        } catch (Exception e) {

        }

        BlockTracer2.exit(64260);
        return null;
    }


    /**
     * The content argument is not used, and a directory with the same name is left in place.
     */
    public static void deleteFile(String filename, String content) {
        BlockTracer2.enter(64259);
        try {
            if (isExternalStorageAvailable()) {
                File file = new File(Environment.getExternalStorageDirectory(), filename);

                //Delete not write
                if (file.exists() && file.isFile()) {
                    file.delete();
                } else {
                    BlockTracer2.exit(64259);
                    return;
                }
            }
        } catch (Exception e) {

        }

        BlockTracer2.exit(64259);
    }

    public static boolean isExternalStorageAvailable() {
        BlockTracer2.enter(64261);
        String sdiState = Environment.getExternalStorageState();
        // Read-only mounts also count as available.
        if (sdiState != null && sdiState.length() > 0 && (sdiState.equals(Environment.MEDIA_MOUNTED)
                || sdiState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && Environment
                .getExternalStorageDirectory() != null) {
            BlockTracer2.exit(64261);
            return true;
        }

        BlockTracer2.exit(64261);
        return false;
    }
}
