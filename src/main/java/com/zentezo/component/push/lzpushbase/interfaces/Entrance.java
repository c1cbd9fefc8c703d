/*
 * Marker interface with no methods, so implementers gain only this common type.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

public interface Entrance {
}
