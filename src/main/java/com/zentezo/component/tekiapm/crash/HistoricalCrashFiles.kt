/*
 * Derives the .pb and _info paths for one historical native crash, both keyed by the same
 * timestamp.
 */
package com.zentezo.component.tekiapm.crash

import java.io.File

/**
 * 历史崩溃文件信息类
 */
internal class HistoricalCrashFiles(parentDir: File, timestamp: Long) {
    val pbFile: File = File(parentDir, "historical_native_crash_${timestamp}.pb")
    val infoFile: File = File(parentDir, "historical_native_crash_${timestamp}_info")
}
