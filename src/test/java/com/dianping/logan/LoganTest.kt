package com.dianping.logan

import com.dianping.logan.protocol.LogzLmmapProto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoganTest {
    @Test
    fun savedEntriesAreWrittenToTheDaysFileAndListedForUpload() {
        val context = RuntimeEnvironment.getApplication()
        Logan.init(context, LoganConfig.Builder().setPath("logtest").setDay(7).setMaxFile(10)
            .setMinSDCard(0).setFileCountPerDay(2).setLogFileSize(1 shl 20).build())
        val now = System.currentTimeMillis()
        Logan.save(LogzLmmapProto().apply { content = "{\"msg\":\"hello\"}"; time = now; threadName = "main"; flag = 1 })

        val day = Logan.getFileNames()!!.single()
        val records = Logan.getFileRecords(Logan.parseTimestamp(day))
        assertEquals(1, records.size)
        val text = File(records[0].uri.path!!).readText()
        assertTrue(text, text.contains("hello") && text.endsWith("\n"))
    }
}
