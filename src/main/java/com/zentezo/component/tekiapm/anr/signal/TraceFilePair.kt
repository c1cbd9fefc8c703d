/*
 * Pairs trace_<time> and info_<time> files under one parent directory.
 */
package com.zentezo.component.tekiapm.anr.signal

import java.io.File

class TraceFilePair(parentFile: File, time: Long) {

    val traceFile: File = File(parentFile, "trace_" + time)
    val infoFile: File = File(parentFile, "info_" + time)

}
