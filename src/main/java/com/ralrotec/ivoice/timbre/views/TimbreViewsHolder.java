package com.ralrotec.ivoice.timbre.views;

/**
 * Abstract and empty: it declares no members and cannot be instantiated.
 */
public abstract class TimbreViewsHolder {
}
