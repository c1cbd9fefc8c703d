/*
 * Defines five constants, each bound to a fixed Chinese label that getValue returns.
 */
package com.ralrotec.ivoice.common.enums;

import java.io.Serializable;

public enum TimbreDialogOpenSourceEnum implements Serializable {
    READ("AI读文页"),
    SING("AI翻唱页"),
    DUBBING("AI配音页"),
    AFFLATUS("灵感模板"),
    EFFECT_TEMPLATE("字幕特效页");

    /**
     * Set once per constant in the constructor and never changed afterwards.
     */
    private final String value;

    TimbreDialogOpenSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
