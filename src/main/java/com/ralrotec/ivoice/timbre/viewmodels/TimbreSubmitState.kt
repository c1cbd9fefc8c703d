/*
 * A closed set of timbre submission states; every state except Idle carries the timbre id it
 * concerns.
 */
package com.ralrotec.ivoice.timbre.viewmodels

sealed interface TimbreSubmitState {
    data object Idle : TimbreSubmitState
    data class Submitting(val timbreId: Long) : TimbreSubmitState
    data class Submitted(val timbreId: Long, val workId: Long, val status: String) : TimbreSubmitState
    data class PointsNotEnough(val timbreId: Long, val info: CharacterCreationPointsNotEnough) : TimbreSubmitState
    /**
     * The code defaults to -1 when no error code is given.
     */
    data class Failed(
        val timbreId: Long,
        val code: Int = -1,
        val message: String = "",
    ) : TimbreSubmitState
}
