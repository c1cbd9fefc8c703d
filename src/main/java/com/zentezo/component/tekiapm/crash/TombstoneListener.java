/*
 * Single-method callback that receives a package name, text and an untyped extras map.
 */
package com.zentezo.component.tekiapm.crash;

import java.util.Map;

/**
 * Receives tombstone content.
 */
public interface TombstoneListener {

    void onTombstone(String packageName, String text, Map ext);
}
