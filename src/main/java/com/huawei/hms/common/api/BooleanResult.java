/*
 * Pairs a non-null Status with a boolean value as a Result. Equality and hashing use both parts,
 * so two results are equal only when their values match and their statuses are equal.
 */
package com.huawei.hms.common.api;

import com.huawei.hms.common.internal.Preconditions;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class BooleanResult extends Result {
    private final Status myStatus;
    private final boolean resultValue;

    public BooleanResult(Status myStatus, boolean resultValue) {

        Preconditions.checkNotNull(myStatus, "status cannot be null");
        this.myStatus = myStatus;
        this.resultValue = resultValue;
    }

    @Override
    public final boolean equals(Object other) {
        BlockTracer2.enter(26174);
        if (this == other) {
            BlockTracer2.exit(26174);
            return true;
        }
        if (other instanceof BooleanResult) {
            BooleanResult result = (BooleanResult)other;
            // The other result is read through its getters; its status cannot be null because the
            // constructor rejects a null status.
            boolean differs =  this.resultValue != result.getValue() || !this.myStatus.equals(result.getStatus());
            BlockTracer2.exit(26174);
            return !differs;
        }
        BlockTracer2.exit(26174);
        return false;
    }

    @Override
    public final int hashCode() {
        BlockTracer2.enter(26173);
        // With a false value and a status hash of 0 this gives (0 + 127) * 77 = 9779, and with a
        // true value it gives 9780.
        int hash = (!this.resultValue ? 0 : 1) + (this.myStatus.hashCode() + 127) * 77;
        BlockTracer2.exit(26173);
        return hash;
    }

    @Override
    public Status getStatus() {
        return myStatus;
    }

    public boolean getValue() {
        return resultValue;
    }
}
