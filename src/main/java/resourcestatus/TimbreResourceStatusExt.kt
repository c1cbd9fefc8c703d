package resourcestatus

import com.ralrotec.ivoice.common.models.TimbreResourceStatus

/** Queued or being generated. */
fun TimbreResourceStatus.isInProgress(): Boolean =
    this == TimbreResourceStatus.QUEUE || this == TimbreResourceStatus.PROCESSING

fun TimbreResourceStatus.isFailed(): Boolean = this == TimbreResourceStatus.FAILED

/** Done, one way or the other: succeeded or failed. */
fun TimbreResourceStatus.isTerminal(): Boolean =
    this == TimbreResourceStatus.SUCCESS || this == TimbreResourceStatus.FAILED

/** fromCode under the name some callers use. */
fun TimbreResourceStatus.Companion.fromStatus(code: Int?): TimbreResourceStatus = TimbreResourceStatus.fromCode(code)
