/*
 * Holds debug tuning values as static volatile fields. A singleton INSTANCE exposes getters that
 * read those statics, so every reader sees one shared set of values.
 */
package com.ralrotec.ivoice.common.debug;

import androidx.annotation.NonNull;

public final class DebugTuning {

    @NonNull
    public static final DebugTuning INSTANCE = new DebugTuning();

    /**
     * volatile makes a write on one thread visible to readers on other threads without locking.
     */
    public static volatile float lowThreshold = 0.08f;

    public static volatile float highThreshold = 0.58f;

    public static volatile long durationSeconds = 30L;

    /**
     * No initializer, so this starts as false.
     */
    public static volatile boolean enabled;

    public final float getLowThreshold() {
        return lowThreshold;
    }

    public final float getHighThreshold() {
        return highThreshold;
    }

    public final long getDurationSeconds() {
        return durationSeconds;
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
