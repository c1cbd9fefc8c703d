// Stand-in for China Mobile's one-click login SDK (com.cmic.gen.sdk), which no registry serves.
// A sign-in service of an operator's network: not rebuilt; this host has no such network.
package com.cmic.gen.sdk.auth;

import android.content.Context;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    private GenAuthnHelper() {
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }
}
