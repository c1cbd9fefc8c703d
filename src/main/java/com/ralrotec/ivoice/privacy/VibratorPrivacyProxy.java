/*
 * Singleton with a private constructor, marked for privacy-proxy processing and kept by @Keep; it
 * declares no proxy methods.
 */
package com.ralrotec.ivoice.privacy;

import androidx.annotation.Keep;

import com.yl.lib.privacy_annotation.PrivacyClassProxy;

@Keep
@PrivacyClassProxy
public final class VibratorPrivacyProxy {
    public static final int $stable = 0;
    public static final VibratorPrivacyProxy INSTANCE = new VibratorPrivacyProxy();

    private VibratorPrivacyProxy() {
    }
}
