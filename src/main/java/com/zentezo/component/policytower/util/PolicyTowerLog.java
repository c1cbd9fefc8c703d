/*
 * Writes debug-level messages under the "PolicyTower" tag through the shared Logger, wrapped in
 * tracer calls with a fixed id.
 */
package com.zentezo.component.policytower.util;

import android.util.Log;
import com.zentezo.component.basetool.common.Logger;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class PolicyTowerLog {

    public static final void log(String msg) {
        BlockTracer2.enter(18790);
        Logger.Companion.getLogger().log(Log.DEBUG, "PolicyTower", msg);
        BlockTracer2.exit(18790);
    }
}
