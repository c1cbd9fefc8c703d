package com.zentezo.component.tekiapm.core;

/**
 * Something which is traced can describe itself.
 */
public interface TraceDescribable {

    /**
     * TraceRecord returns its name and both durations here.
     */
    String describe();
}
