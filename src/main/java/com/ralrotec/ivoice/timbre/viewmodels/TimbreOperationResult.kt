/*
 * Sealed outcomes of successful timbre rename and delete operations, each carrying the timbre id.
 */
package com.ralrotec.ivoice.timbre.viewmodels

/**
 * 音色操作结果
 */
sealed class TimbreOperationResult {
    data class RenameSuccess(val timbreId: Long, val newName: String) : TimbreOperationResult()
    data class DeleteSuccess(val timbreId: Long) : TimbreOperationResult()
}
