package com.ralrotec.ivoice.timbre.utils

import com.ralrotec.ivoice.common.models.TimbreResourceStatus

/**
 * How the detail cards read a timbre's resource status: queued or processing shows as creating,
 * failed offers a rebuild.
 */
object TimbreStatusHelper {
    fun isLoading(status: TimbreResourceStatus): Boolean =
        status == TimbreResourceStatus.QUEUE || status == TimbreResourceStatus.PROCESSING

    fun isFailed(status: TimbreResourceStatus): Boolean = status == TimbreResourceStatus.FAILED

    fun isCreating(status: TimbreResourceStatus): Boolean = isLoading(status)

    fun needsRecreate(status: TimbreResourceStatus): Boolean = isFailed(status)
}
