/*
 * Result codes 0 to 5 for a reduce operation: OK is 0 and each failure kind is numbered after it.
 */
package com.zentezo.component.mushroomso;

public enum  ReduceResult{
    OK(0),
    InvalidCap(1),
    DecodePFailed(2),
    InternalError(3),
    InvalidParam(4),
    InvalidSporeIndex(5);
    ReduceResult(int value) {
        this.value = value;
    }

    int value;
}
