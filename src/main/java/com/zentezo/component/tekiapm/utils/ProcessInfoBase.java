package com.zentezo.component.tekiapm.utils;

/**
 * Declares no members. It serves only as a common supertype.
 */
public abstract class ProcessInfoBase {

    // No codes.
}
