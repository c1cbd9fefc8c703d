/*
 * Immutable result record that holds a completion flag and a count of migrated files. Equality,
 * hashing and toString all cover both fields, so results can be compared directly or logged as
 * plain text.
 */
package com.ralrotec.ivoice.works;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class WorkFileMigrationResult {
    public final boolean isComplete;
    public final int migratedFileCount;

    /**
     * Neither value is checked, so a negative count, or a complete result with zero files, is
     * stored exactly as given.
     */
    public WorkFileMigrationResult(boolean isComplete, int migratedFileCount) {
        this.isComplete = isComplete;
        this.migratedFileCount = migratedFileCount;
    }

    public final int getMigratedFileCount() {
        return this.migratedFileCount;
    }

    public final boolean isComplete() {
        return this.isComplete;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkFileMigrationResult)) {
            return false;
        }
        WorkFileMigrationResult workFileMigrationResult = (WorkFileMigrationResult) other;
        // Both fields must match. A complete result and an incomplete one with the same count are
        // not equal.
        return this.isComplete == workFileMigrationResult.isComplete && this.migratedFileCount == workFileMigrationResult.migratedFileCount;
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(10083);
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, isComplete true
        // with count 3 hashes to 1231*31+3 = 38164.
        int result = (Boolean.hashCode(this.isComplete) * 31) + Integer.hashCode(this.migratedFileCount);
        BlockTracer2.exit(10083);
        return result;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(10082);
        String result = "WorkFileMigrationResult(isComplete=" + this.isComplete + ", migratedFileCount=" + this.migratedFileCount + ")";
        BlockTracer2.exit(10082);
        return result;
    }
}
