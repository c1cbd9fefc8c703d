/*
 * Static helpers that send messages to the shared Logger under the tag CloudConfig at debug, info,
 * warn or error level. Each call sits between BlockTracer2 enter and exit calls with its own id.
 */
package com.zentezo.component.cloudconfig.util;

import android.util.Log;
import com.zentezo.component.basetool.common.Logger;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class CloudConfigLogger {
    public static final void logDebug(String msg) {
        BlockTracer2.enter(23096);
        Logger.Companion.getLogger().log(Log.DEBUG, "CloudConfig", msg);
        BlockTracer2.exit(23096);
    }

    public static final void logInfo(String msg) {
        BlockTracer2.enter(23090);
        Logger.Companion.getLogger().log(Log.INFO, "CloudConfig", msg);
        BlockTracer2.exit(23090);
    }

    public static final void logWarning(String msg) {
        BlockTracer2.enter(23094);
        Logger.Companion.getLogger().log(Log.WARN, "CloudConfig", msg);
        BlockTracer2.exit(23094);
    }

    /**
     * Only the exception is logged; null is passed as the message text.
     */
    public static final void logError(Exception exc) {
        BlockTracer2.enter(23098);
        Logger.Companion.getLogger().log(Log.ERROR, "CloudConfig", null, exc);
        BlockTracer2.exit(23098);
    }
}
