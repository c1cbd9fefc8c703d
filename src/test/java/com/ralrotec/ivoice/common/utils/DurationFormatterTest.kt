/*
 * Checks that milliseconds become mm:ss, negatives show as zero, and an hours field appears once
 * an hour is reached.
 */
package com.ralrotec.ivoice.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DurationFormatterTest {
    @Test
    fun durationsShowAsMinutesAndSecondsWithHoursOnlyWhenReached() {
        assertEquals("00:00", DurationFormatter.formatDuration(0))
        assertEquals("00:00", DurationFormatter.formatDuration(-5))
        assertEquals("00:59", DurationFormatter.formatDuration(59_999))
        // 3,725,000 ms is 1 h 2 min 5 s.
        assertEquals("1:02:05", DurationFormatter.formatDuration(3_725_000))
    }
}
