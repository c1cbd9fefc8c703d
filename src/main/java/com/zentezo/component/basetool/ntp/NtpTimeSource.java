/*
 * Contract for a time source that fetches NTP time from several hosts as a Kotlin suspending call
 * and reports the last sync figures.
 */
package com.zentezo.component.basetool.ntp;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NtpTimeSource {
    long getCurrentTime();

    Object fetchTime(List<String> hosts, Continuation<? super Unit> continuation);

    Long getLastNtpTime();

    Long getLastOffset();

    Long getLastSyncElapsed();
}
