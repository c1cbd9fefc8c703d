/*
 * Contract for one SNTP query: requestTime returns a long[] sample that the other methods turn
 * into offset, corrected time and delay.
 */
package com.zentezo.component.basetool.ntp;

public interface SntpService {
    long getClockOffset(long[] timeData);

    long getNtpTime(long[] timeData);

    long getResponseTime(long[] timeData);

    long getRoundTripDelay(long[] timeData);

    long[] requestTime(String host, float rootDelayMax, float rootDispersionMax, int serverResponseDelayMax, int timeoutMillis);
}
