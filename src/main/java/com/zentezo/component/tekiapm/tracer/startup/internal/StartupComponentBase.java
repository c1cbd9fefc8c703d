/*
 * Empty abstract base with no members; subclasses inherit no behaviour from it.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

public abstract class StartupComponentBase {
    // No codes.
}
