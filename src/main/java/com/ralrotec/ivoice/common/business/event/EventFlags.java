/*
 * Holds two process-wide static flags behind getters and setters; only enabled is volatile, so its
 * writes show to other threads at once.
 */
package com.ralrotec.ivoice.common.business.event;

public abstract class EventFlags {

	public volatile static boolean enabled;

	public static boolean pending;

	public static final boolean isEnabled() {
		return enabled;
	}

	public static final void setEnabled(boolean enabled) {
		EventFlags.enabled = enabled;
	}

	public static final boolean isPending() {
		return pending;
	}

	public static final void setPending(boolean pending) {
		EventFlags.pending = pending;
	}
}
