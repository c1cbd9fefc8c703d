/*
 * Immutable value pairing a character id with its favorite flag. Equality and hash use both
 * fields, so two changes for the same id with different flags are not equal. Tracer enter and exit
 * calls with matching ids bracket hashCode and toString.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class FavoriteStateChange {
    public final long characterId;
    public final boolean favorite;

    public FavoriteStateChange(long characterId, boolean favorite) {
        this.characterId = characterId;
        this.favorite = favorite;
    }

    public final long getCharacterId() {
        return this.characterId;
    }

    public final boolean getFavorite() {
        return this.favorite;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteStateChange)) {
            return false;
        }
        FavoriteStateChange favoriteStateChange = (FavoriteStateChange) obj;
        if (this.characterId != favoriteStateChange.characterId) {
            return false;
        }
        return this.favorite == favoriteStateChange.favorite;
    }

    public int hashCode() {
        BlockTracer2.enter(16120);
        // Example: id 5 with favorite true gives 5 * 31 + 1231 = 1386; with false the flag adds
        // 1237 instead.
        int hashCode = (Long.hashCode(this.characterId) * 31) + Boolean.hashCode(this.favorite);
        BlockTracer2.exit(16120);
        return hashCode;
    }

    public String toString() {
        BlockTracer2.enter(16119);
        // The label reads isFavorite while the field is named favorite.
        String description = "FavoriteStateChange(characterId=" + this.characterId + ", isFavorite=" + this.favorite + ")";
        BlockTracer2.exit(16119);
        return description;
    }
}
