/*
 * Checks how pollUntilTerminal turns a series of task states into one RequestResult. Failed polls
 * and Processing states are retried. A Success or Failed state ends polling with its value. A span
 * too short for any terminal state gives Timeout.
 */
package com.ralrotec.ivoice.sdk.network

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class PollUntilTerminalTest {
    @Test
    fun pollingGoesOnThroughProcessingAndFailedPollsUntilAResult() = runBlocking {
        // The first poll throws, which counts as a failed poll rather than ending the wait.
        val states = ArrayDeque(listOf<() -> TaskState>(
            { throw IllegalStateException("network") }, { TaskState.Processing }, { TaskState.Success("url") }))
        assertEquals(RequestResult.Success("url"), pollUntilTerminal(5, 5000) { states.removeFirst()() })
        assertEquals(RequestResult.Failed("too long"),
            pollUntilTerminal(5, 5000) { TaskState.Failed("too long") })
    }

    @Test
    fun aTimeoutBeforeAnyTerminalStateGivesTimeout() = runBlocking {
        var polls = 0
        // A first argument of 1000 against 50 ends in Timeout before the block runs once.
        assertEquals(RequestResult.Timeout, pollUntilTerminal(1000, 50) { polls++; TaskState.Success(1) })
        assertEquals(0, polls)
        assertEquals(RequestResult.Timeout, pollUntilTerminal(5, 100) { TaskState.Processing })
    }
}
