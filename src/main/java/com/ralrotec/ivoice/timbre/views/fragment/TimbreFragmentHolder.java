package com.ralrotec.ivoice.timbre.views.fragment;

/**
 * Abstract and empty, so it cannot be instantiated and holds nothing.
 */
public abstract class TimbreFragmentHolder {
}
