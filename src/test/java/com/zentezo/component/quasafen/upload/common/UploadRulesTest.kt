package com.zentezo.component.quasafen.upload.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UploadRulesTest {
    @Test
    fun theSpeedWindowKeepsOnlyTheNewestSamples() {
        val window = BoundedQueue<Int>(2)
        listOf(1, 2, 3).forEach { window.offer(it) }
        assertEquals(listOf(2, 3), window.queue.toList())
        assertEquals(2, window.peek())
        window.reset()
        assertEquals(null, window.peek())
    }

    @Test
    fun uploadUrlsUseTheFirstHostAndNumberedParts() {
        assertEquals("http://127.0.0.1:18080/?action=sts.getSessionToken&format=json",
            UploadUrlFactory.getSessionTokenUrl(listOf("http://127.0.0.1:18080", "http://other")))
        assertEquals("partNumber=3&uploadId=abc", UploadUrlFactory.formatPartNumberParam(3, "abc"))
        assertEquals("uploadId=abc", UploadUrlFactory.formatUploadIdParam("abc"))
    }
}
