package com.ralrotec.ivoice.timbre.idl;

/**
 * Abstract and empty, so it declares nothing and cannot be instantiated.
 */
public abstract class TimbreIdlHolder {
}
