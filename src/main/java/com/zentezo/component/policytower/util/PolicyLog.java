/*
 * Writes a message at debug level under the PolicyTower tag through the shared Logger instance,
 * with tracer enter and exit calls around the write.
 */
package com.zentezo.component.policytower.util;

import android.util.Log;
import com.zentezo.component.basetool.common.Logger;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class PolicyLog {

    public static final void log(String msg) {
        BlockTracer2.enter(23444);
        Logger.Companion.getLogger().log(Log.DEBUG, "PolicyTower", msg);
        BlockTracer2.exit(23444);
    }
}
