/*
 * Immutable triple of the current favorite flag, the next flag and a skip flag, compared field by
 * field in equals and hashCode. Tracer enter and exit calls with matching ids bracket hashCode and
 * toString.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class FavoriteToggleDecision {
    public final boolean currentFavorite;
    public final boolean nextFavorite;
    public final boolean shouldSkip;

    /**
     * No relation between the flags is enforced, so any combination can be built, including next
     * equal to current.
     */
    public FavoriteToggleDecision(boolean currentFavorite, boolean nextFavorite, boolean shouldSkip) {
        this.currentFavorite = currentFavorite;
        this.nextFavorite = nextFavorite;
        this.shouldSkip = shouldSkip;
    }

    public final boolean getCurrentFavorite() {
        return this.currentFavorite;
    }

    public final boolean getNextFavorite() {
        return this.nextFavorite;
    }

    public final boolean getShouldSkip() {
        return this.shouldSkip;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteToggleDecision)) {
            return false;
        }
        FavoriteToggleDecision favoriteToggleDecision = (FavoriteToggleDecision) obj;
        // The order of these checks only affects how soon a mismatch returns; all three flags must
        // match for equality.
        if (this.currentFavorite != favoriteToggleDecision.currentFavorite) {
            return false;
        }
        if (this.nextFavorite != favoriteToggleDecision.nextFavorite) {
            return false;
        }
        return this.shouldSkip == favoriteToggleDecision.shouldSkip;
    }

    public int hashCode() {
        BlockTracer2.enter(16129);
        // Folds the three flags with multiplier 31: for (true, false, false) the result is (1231 *
        // 31 + 1237) * 31 + 1237 = 1222575.
        int hashCode = (((Boolean.hashCode(this.currentFavorite) * 31) + Boolean.hashCode(this.nextFavorite)) * 31) + Boolean.hashCode(this.shouldSkip);
        BlockTracer2.exit(16129);
        return hashCode;
    }

    public String toString() {
        BlockTracer2.enter(16128);
        String description = "FavoriteToggleDecision(currentFavorite=" + this.currentFavorite + ", nextFavorite=" + this.nextFavorite + ", shouldSkip=" + this.shouldSkip + ")";
        BlockTracer2.exit(16128);
        return description;
    }
}
