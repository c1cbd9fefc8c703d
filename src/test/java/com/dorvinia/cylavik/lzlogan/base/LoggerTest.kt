/*
 * Robolectric tests of the lzlogan Logger and DebugPrinter that check what reached logcat through
 * ShadowLog. Because output arrives asynchronously, linesOf waits for an expected last line before
 * it reads a tag's logs. Each test uses its own tag so that lines from different tests don't mix.
 */
package com.dorvinia.cylavik.lzlogan.base

import android.util.Log
import com.dorvinia.cylavik.lzlogan.interfaces.LogInterceptor
import com.dorvinia.cylavik.lzlogan.tree.DebugPrinter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    // printMode 0 prints to logcat; the lines are written later on the logger's own thread.
    private fun logger(minLevel: Int, argMode: Int = 0, interceptor: LogInterceptor? = null) =
        Logger(0, argMode, minLevel, true, 0, interceptor, null)

    /**
     * Hands the vararg array to log as one argument with fixed values for the other parameters;
     * the tag goes last.
     */
    private fun Logger.line(tag: String, level: Int, format: String, vararg args: Any?) =
        log(level, format, args, 0L, false, 1L, "t", tag)

    private fun linesOf(tag: String, last: String): List<Pair<Int, String>> {
        val end = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to 5 s; on timeout it returns whatever was logged, so the
        // failing assertion shows the partial lines.
        while (ShadowLog.getLogsForTag(tag).none { it.msg == last } && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        return ShadowLog.getLogsForTag(tag).map { it.type to it.msg }
    }

    @Test
    fun linesBelowTheMinimumLevelAreDroppedAndEachTextLinePrintsAlone() {
        val logger = logger(Log.INFO)
        logger.line("levels", Log.DEBUG, "dropped")
        logger.line("levels", Log.WARN, "a\nb")
        assertEquals(listOf(Log.WARN to "a", Log.WARN to "b"), linesOf("levels", "b"))
    }

    @Test
    fun argumentsAreFormattedOrJoinedWhenTheFormatFails() {
        logger(Log.VERBOSE).line("args", Log.INFO, "%d items", 3)
        // %d cannot format a String, so the format and argument are joined with a space, giving
        // "%d a".
        logger(Log.VERBOSE).line("args", Log.INFO, "%d", "a")
        logger(Log.VERBOSE, argMode = 10).line("args", Log.INFO, "x", 1, null)
        assertEquals(listOf("3 items", "%d a", "x 1 null"), linesOf("args", "x 1 null").map { it.second })
    }

    @Test
    fun anInterceptorRewritesTheLineOrDropsItWithNull() {
        val masking = LogInterceptor { _, log -> if (log.startsWith("secret")) null else "[$log]" }
        logger(Log.VERBOSE, interceptor = masking).line("intercept", Log.INFO, "secret token")
        logger(Log.VERBOSE, interceptor = masking).line("intercept", Log.INFO, "hello")
        assertEquals(listOf(Log.INFO to "[hello]"), linesOf("intercept", "[hello]"))
    }

    @Test
    fun longMessagesPrintInChunksOf2048() {
        DebugPrinter().printLog(Log.ERROR, 0L, true, 1L, "main", "chunks", "x".repeat(5000))
        // 5000 characters split at 2048 give 2048 + 2048 + 904; they are read at once, without
        // linesOf.
        assertEquals(listOf(2048, 2048, 904), ShadowLog.getLogsForTag("chunks").map { it.msg.length })
    }
}
