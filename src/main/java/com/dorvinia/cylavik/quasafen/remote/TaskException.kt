/*
 * Holds a failed task's id, command, error type and code, printed by toString.
 */
package com.dorvinia.cylavik.quasafen.remote

data class TaskException(
    val taskId: Int,
    val cmdId: Int,
    val errType: Int,
    val errCode: Int,
) : Exception() {

    override fun toString(): String {
        return "taskId=$taskId;cmdId=$cmdId errType=$errType errCode=$errCode"
    }
}
