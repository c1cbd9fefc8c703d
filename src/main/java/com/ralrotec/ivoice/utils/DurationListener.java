/*
 * Callback that receives a duration in milliseconds whenever it changes.
 */
package com.ralrotec.ivoice.utils;

public interface DurationListener {
	void onDurationChanged(long ms);
}
