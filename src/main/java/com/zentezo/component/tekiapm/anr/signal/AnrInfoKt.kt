/*
 * Null checks on AnrInfo: whether isSigquit has been set, and whether anrDumpTime has.
 */
package com.zentezo.component.tekiapm.anr.signal

/**
 * 是否已记录 isSigquit
 */
fun AnrInfo.hasMainThreadTrace(): Boolean {
    return isSigquit != null
}

/**
 * ANR精确时间判断是否存在
 */
fun AnrInfo.hasAnrDumpTime(): Boolean {
    return anrDumpTime != null
}
