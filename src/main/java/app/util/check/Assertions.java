package app.util.check;

import com.zentezo.component.tekiapm.tracer.block.d_2;

import jxl.common.AssertionFailed;

public abstract class Assertions {

    /**
     * Throws AssertionFailed whenever condition is false, whether or not the JVM has assert
     * statements enabled.
     */
    public static void check(boolean condition) {
        d_2.h(62905);
        if (!condition) {
            AssertionFailed failed = new AssertionFailed();
            d_2.k(62905);
            throw failed;
        }
        d_2.k(62905);
    }

    public static void checkWithMessage(boolean condition, String message) {
        d_2.h(62906);
        if (!condition) {
            AssertionFailed failed = new AssertionFailed(message);
            d_2.k(62906);
            throw failed;
        }
        d_2.k(62906);
    }
}
