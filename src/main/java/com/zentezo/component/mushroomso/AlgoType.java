/*
 * Two algorithm choices, each tagged with a package-visible int value, 1 or 2.
 */
package com.zentezo.component.mushroomso;

public enum  AlgoType{
    CapOnly(1),
    CapAndIncrease(2) ;

    int value;

    AlgoType(int value) {
        this.value = value;
    }
}
