/*
 * Holds process-wide static error state: the setters only mark whether an error is present, while
 * recordError also keeps the throwable's text.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Random;

public abstract class DebugErrorState {

    // Always false: nextInt(10) / 20 is 0.
    private static boolean randomFlag = ((new Random().nextInt(10) / 20) + 2) % 2 != 0;
    private static boolean hasError;
    private static Object lastError;

    public static void updateHasError(Object error) {
        hasError = error != null;
    }

    public static void recordError(Throwable throwable) {
        BlockTracer2.enter(72524);
        hasError = throwable != null;
        // Only the latest message is kept; each call overwrites the previous one.
        lastError = throwable.toString();
        BlockTracer2.exit(72524);
    }

    public static void setHasError(Object error) {
        hasError = error != null;
    }
}
