/*
 * Static helpers for the clipboard and the device manufacturer; the private constructor throws, so
 * the class cannot be instantiated, even reflectively.
 */
package com.zentezo.component.share.lzsharesdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class SystemUtil {

    public static final String TAG = "SystemUtil";

    private SystemUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static boolean copyToClipboard(Context context, CharSequence src) {
        BlockTracer2.enter(18788);
        try {
            // Writes src as an unlabelled plain-text clip, then reads the first item back and
            // discards it. Any exception is logged and yields false, while a missing clipboard
            // service still returns true.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, src));
                if (cm.hasPrimaryClip()) {
                    cm.getPrimaryClip().getItemAt(0).getText();
                }
            }
        } catch (Exception e) {
            ShareLogzUtil.logE(e);
            BlockTracer2.exit(18788);
            return false;
        }
        BlockTracer2.exit(18788);
        return true;
    }

    public static String getSystemManufacturer() {
        return Build.MANUFACTURER;
    }

}
