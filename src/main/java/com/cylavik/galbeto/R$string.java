/*
 * Holds the integer resource identifier for the app name string.
 */
package com.cylavik.galbeto;

public final class R$string {
    private R$string() {
    }

    public static final int app_name = 2131951645;
}
