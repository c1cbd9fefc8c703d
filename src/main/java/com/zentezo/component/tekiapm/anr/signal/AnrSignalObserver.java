/*
 * Declares no members, and being abstract it can only be extended.
 */
package com.zentezo.component.tekiapm.anr.signal;

public abstract class AnrSignalObserver {
}
