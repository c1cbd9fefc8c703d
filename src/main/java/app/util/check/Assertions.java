/*
 * Static checks that throw AssertionFailed when the given condition is false, with or without a
 * message, and return normally otherwise.
 */
package app.util.check;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import jxl.common.AssertionFailed;

/**
 * Abstract, so it cannot be instantiated; its methods are called statically.
 */
public abstract class Assertions {

    public static void check(boolean condition) {
        BlockTracer2.enter(62905);
        if (!condition) {
            AssertionFailed failed = new AssertionFailed();
            BlockTracer2.exit(62905);
            throw failed;
        }
        BlockTracer2.exit(62905);
    }

    public static void checkWithMessage(boolean condition, String message) {
        BlockTracer2.enter(62906);
        if (!condition) {
            AssertionFailed failed = new AssertionFailed(message);
            BlockTracer2.exit(62906);
            throw failed;
        }
        BlockTracer2.exit(62906);
    }
}
