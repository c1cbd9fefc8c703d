/*
 * Exposes one shared instance through INSTANCE, and the private constructor prevents any other.
 */
package com.ralrotec.ivoice.asmlib;

import androidx.annotation.Keep;

@Keep
public final class PrivacyMethodHook {

    public static final PrivacyMethodHook INSTANCE = new PrivacyMethodHook();

    private PrivacyMethodHook() {

    }
}
