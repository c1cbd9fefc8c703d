/*
 * Lists client states; each constant carries a short string label returned by getState, for
 * example DATA_SAVER_RESTRICTED gives "dataSaver".
 */
package com.zentezo.component.quasafen.push.model;

public enum ClientState {
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    BATTERY_OPT("batteryOpt"),
    BG_RESTRICTED("bgRestricted"),
    DATA_SAVER_RESTRICTED("dataSaver"),
    DEEP_DOZE("deepDoze"),
    LIGHT_DOZE("lightDoze");

    private final String state;

    ClientState(String state) {
        this.state = state;
    }

    public final String getState() {
        return this.state;
    }
}
