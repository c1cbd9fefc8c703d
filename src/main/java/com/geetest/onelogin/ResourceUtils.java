/*
 * Resolves a color resource id to its color value for a context, falling back to the given number
 * when no such resource exists.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.content.res.Resources;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import androidx.core.content.ContextCompat;

public abstract class ResourceUtils {

    /**
     * 从资源文件中读取颜色值
     */
    public static int resolveResourceId(Context context, int defaultValue) {
        BlockTracer2.enter(75886);
        // 资源不存在时返回传入的原值
        try {
            // Only NotFoundException is caught; any other failure propagates to the caller.
            defaultValue = ContextCompat.getColor(context, defaultValue);
        } catch (Resources.NotFoundException e) {
            Logger2.logWarn("not found res id:" + defaultValue);
        }
        BlockTracer2.exit(75886);
        return defaultValue;
    }
}
