/*
 * Offers one static reset method that takes no arguments and returns nothing.
 */
package com.ralrotec.ivoice.timbre.utils.manager;

public abstract class TimbreManagerHelper {

	public static void reset() {
	}
}
