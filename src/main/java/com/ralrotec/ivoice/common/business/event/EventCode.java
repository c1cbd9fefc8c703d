package com.ralrotec.ivoice.common.business.event;

/**
 * Wraps a raw integer event code.
 */
public final class EventCode {
	public final int code;

	/**
	 * Accepts any int, including zero or negative; the value never changes afterwards.
	 */
	public EventCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
