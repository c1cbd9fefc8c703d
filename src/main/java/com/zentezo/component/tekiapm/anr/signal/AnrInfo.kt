/*
 * Holds one ANR record. Constructor values are fixed at creation, while the mutable fields below
 * start null and are set afterwards. Because of that, null in any of them means "not recorded yet"
 * rather than false or empty.
 */
package com.zentezo.component.tekiapm.anr.signal

import com.zentezo.component.tekiapm.crash.util.AppVersionUtils

class AnrInfo(
    val apmSession: String,
    val anrTime: Long,
    val cpuRate: Int,
    val memRemain: Long,
    val diskSpace: Long,
    val isForeground: Boolean?,
    val page: String,
    val buildUUID: String,
    val anrSession: String,
    val extra: String?,
    val appVersion: AppVersionUtils.AppVersion
) {
    /**
     * 具体的 ANR message
     */
    var anrMessage: String? = null

    var anrMessageWhen: Long? = null

    var anrDumpTime: Long? = null

    var anrTraceFileName: String? = null

    /**
     * 是否是 ProcessErrorState
     */
    var fromProcessErrorState: Boolean? = null

    /**
     * 是否是 SIGQUIT 信号，如果不是则是 Native 信号
     */
    var isSigquit: Boolean? = null

    var isRealAnr: Boolean? = null

    var mainThreadTrace: String? = null

    var anrDumpKey: String? = null

    var mainThreadKey: String? = null

    /**
     * Leaves out anrSession, extra, appVersion, isRealAnr and anrDumpKey, so those never show up
     * in logged output.
     */
    override fun toString(): String {
        return "AnrInfo(apmSession='$apmSession', anrTime=$anrTime, cpuRate=$cpuRate, " +
            "memRemain=$memRemain, diskSpace=$diskSpace, isForeground=$isForeground, " +
            "page='$page', buildUUID='$buildUUID', anrMessage=$anrMessage, " +
            "anrMessageWhen=$anrMessageWhen, anrDumpTime=$anrDumpTime, anrTraceFileName=$anrTraceFileName, " +
            "fromProcessErrorState=$fromProcessErrorState, isSigquit=$isSigquit, " +
            "mainThreadTrace=$mainThreadTrace, mainThreadKey=$mainThreadKey)"
    }
}
