/*
 * Immutable value holding a user's current points, the points required and a user type, with
 * field-based equality. equals and hashCode use the same three ints, so equal instances always
 * hash alike. toString lists all three fields by name.
 */
package com.ralrotec.ivoice.timbre.viewmodels;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class CharacterCreationPointsNotEnough {
    public final int currentPoints;

    public final int requiredPoints;

    public final int userType;

    public CharacterCreationPointsNotEnough( int currentPoints,  int requiredPoints,  int userType) {
        this.currentPoints = currentPoints;
        this.requiredPoints = requiredPoints;
        this.userType = userType;
    }

    public final int getCurrentPoints() {
        return this.currentPoints;
    }

    public final int getRequiredPoints() {
        return this.requiredPoints;
    }

    public final int getUserType() {
        return this.userType;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(5244);
        String r = "CharacterCreationPointsNotEnough(currentPoints=" + currentPoints + ", requiredPoints=" + requiredPoints + ", userType=" + userType + ")";
        BlockTracer2.exit(5244);
        return r;
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(5245);
        // Integer.hashCode returns the int itself. For (1, 2, 3): 1, then 1*31+2=33, then
        // 33*31+3=1026. Overflow simply wraps.
        int r = Integer.hashCode(currentPoints);
        r = r * 31 + Integer.hashCode(requiredPoints);
        r = r * 31 + Integer.hashCode(userType);
        BlockTracer2.exit(5245);
        return r;
    }

    @Override
    public boolean equals( Object other) {
        if (this == other) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof CharacterCreationPointsNotEnough)) return false;
         CharacterCreationPointsNotEnough that = (CharacterCreationPointsNotEnough) other;
        if (currentPoints != that.currentPoints) return false;
        if (requiredPoints != that.requiredPoints) return false;
        if (userType != that.userType) return false;
        return true;
    }
}
