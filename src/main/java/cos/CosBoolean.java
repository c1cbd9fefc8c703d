/*
 * Wraps one boolean as a COS value, with shared TRUE and FALSE instances and the byte spellings of
 * both literals.
 */
package cos;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class CosBoolean extends CosBase {
    public static final byte[] TRUE_BYTES = new byte[]{'t', 'r', 'u', 'e'};
    public static final byte[] FALSE_BYTES = new byte[]{'f', 'a', 'l', 's', 'e'};
    public static final CosBoolean TRUE = new CosBoolean(true);
    public static final CosBoolean FALSE = new CosBoolean(false);
    public final boolean value;

    public CosBoolean(boolean value) {
        this.value = value;
    }

    /**
     * Returns a shared constant instead of allocating, though the public constructor can still
     * create other instances.
     */
    public static CosBoolean valueOf(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean booleanValue() {
        return this.value;
    }

    public String toString() {
        BlockTracer2.enter(66858);
        String valueOf = String.valueOf(this.value);
        BlockTracer2.exit(66858);
        return valueOf;
    }
}
