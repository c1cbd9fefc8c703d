package app.home

import com.ralrotec.ivoice.common.models.TimbreResourceStatus

/**
 * 音色操作是否处于终态。
 */
val TimbreResourceStatus.isDone: Boolean
    get() = this == TimbreResourceStatus.SUCCESS || this == TimbreResourceStatus.FAILED

/**
 * 音色是否处于进行中（排队/处理中）状态。
 */
val TimbreResourceStatus.isInProgress: Boolean
    get() = this == TimbreResourceStatus.QUEUE || this == TimbreResourceStatus.PROCESSING

/**
 * 音色是否失败。
 */
val TimbreResourceStatus.isFailed: Boolean
    get() = this == TimbreResourceStatus.FAILED
