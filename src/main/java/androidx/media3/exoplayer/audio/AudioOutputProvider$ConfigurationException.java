/*
 * Defines a checked exception whose constructor requires a message.
 */
package androidx.media3.exoplayer.audio;

import com.google.common.base.Preconditions;

public final class AudioOutputProvider$ConfigurationException extends Exception {
    public AudioOutputProvider$ConfigurationException(String message) {
        // Guava's checkNotNull throws NullPointerException on a null message before the superclass
        // constructor receives it.
        super(Preconditions.checkNotNull(message));
    }
}
