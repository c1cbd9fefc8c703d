package androidx.media3.exoplayer.audio;

import com.google.common.base.o_2;

public final class AudioOutputProvider$ConfigurationException extends Exception {
    /**
     * Only a message is taken; this constructor attaches no cause.
     */
    public AudioOutputProvider$ConfigurationException(String str) {
        super((String) o_2.q(str));
    }
}
