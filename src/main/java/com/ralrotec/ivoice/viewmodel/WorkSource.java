/*
 * Three constants mapped to int codes 0 to 2 via getSource, following declaration order; @Keep
 * keeps them through shrinking.
 */
package com.ralrotec.ivoice.viewmodel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public enum WorkSource implements Serializable {
    READ(0),
    SING(1),
    AFFLATUS(2);

    private final int source;

    WorkSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
