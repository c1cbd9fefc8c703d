/*
 * Mutable pair of two objects; parseResponse in GetOpConfigRequest fills it with a status string
 * and the config store, and equality and hashing both depend on both fields.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ResultPair {

    public Object first;

    public Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        BlockTracer2.enter(78747);
        if (obj == this) {
            BlockTracer2.exit(78747);
            return true;
        }
        if (!(obj instanceof ResultPair)) {
            BlockTracer2.exit(78747);
            return false;
        }
        ResultPair rhs;
        try {
            rhs = (ResultPair) obj;
        } catch (Exception e) {
            BlockTracer2.exit(78747);
            return false;
        }
        // Pairs are equal only when first and second are each equal by their own equals.
        boolean result = first.equals(rhs.first) && second.equals(rhs.second);
        BlockTracer2.exit(78747);
        return result;
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(78748);
        // Combines both fields' hashes with the 17/31 scheme, so pairs that are equal under equals
        // get the same hash.
        int result = 17;
        result = 31 * result + first.hashCode();
        result = 31 * result + second.hashCode();
        BlockTracer2.exit(78748);
        return result;
    }
}
