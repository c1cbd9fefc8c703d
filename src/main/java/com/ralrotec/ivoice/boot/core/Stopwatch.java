/*
 * Records wall-clock start and stop times in milliseconds and reports their difference; start must
 * run before stop for a meaningful span.
 */
package com.ralrotec.ivoice.boot.core;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class Stopwatch {
	public long startTime = 0;
	public long endTime = 0;

	/**
	 * Until stop runs after start, endTime is zero or an old value, so the difference is negative
	 * or stale.
	 */
	public final long elapsedTime() {
		return endTime - startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void start() {
		BlockTracer2.enter(654);
		startTime = System.currentTimeMillis();
		BlockTracer2.exit(654);
	}

	public final void stop() {
		BlockTracer2.enter(655);
		endTime = System.currentTimeMillis();
		BlockTracer2.exit(655);
	}
}
