/*
 * Routes every NtpTimeSource call to the implementation installed with setDelegate. Before that,
 * fetchTime does nothing, the three getters return null, and getCurrentTime returns
 * System.currentTimeMillis().
 */
package com.zentezo.component.basetool.ntp

object NtpDelegate : NtpTimeSource {
    @Volatile
    private var initialized = false
    private lateinit var ntpDelegate: NtpTimeSource

    fun setDelegate(ntpImpl: NtpTimeSource) {
        // The field is assigned before the volatile flag is set, so a thread that reads
        // initialized as true also sees this field.
        ntpDelegate = ntpImpl
        initialized = true
    }

    override suspend fun fetchTime(hosts: List<String>) {
        if (initialized) {
            ntpDelegate.fetchTime(hosts)
        }
    }

    override fun getLastNtpTime(): Long? {
        return if (initialized) ntpDelegate.getLastNtpTime() else null
    }

    override fun getLastSyncElapsed(): Long? {
        return if (initialized) ntpDelegate.getLastSyncElapsed() else null

    }

    override fun getLastOffset(): Long? {
        return if (initialized) ntpDelegate.getLastOffset() else null
    }

    override fun getCurrentTime(): Long {
        return if (initialized) ntpDelegate.getCurrentTime() else System.currentTimeMillis()
    }
}
