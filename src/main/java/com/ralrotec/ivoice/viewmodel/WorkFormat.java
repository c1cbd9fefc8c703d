/*
 * Two constants mapped to int codes 0 and 1 via getValue; @Keep keeps them through code shrinking.
 */
package com.ralrotec.ivoice.viewmodel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public enum WorkFormat implements Serializable {
    AUDIO(0),
    VIDEO(1);

    private final int value;

    WorkFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
