// Stand-in for the vivo push SDK (com.vivo.push): the options of PushClient.initialize.
package com.vivo.push;

public final class PushConfig {
    private PushConfig() {
    }

    public static final class Builder {
        public PushConfig build() {
            return new PushConfig();
        }
    }
}
