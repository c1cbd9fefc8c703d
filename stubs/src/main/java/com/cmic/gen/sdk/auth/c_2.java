// Stand-in for China Mobile's one-click login SDK, under the name the app uses: its settings.
package com.cmic.gen.sdk.auth;

public class c_2 {
    public static void setDebugMode(boolean debug) {
    }
}
