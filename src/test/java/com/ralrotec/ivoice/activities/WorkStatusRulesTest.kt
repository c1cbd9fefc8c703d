/*
 * Checks that isSuccessful gives true only for status SUCCESS with a non-blank audio URL. A blank
 * or null URL, or a FAILED status, each give false.
 */
package com.ralrotec.ivoice.activities

import com.ralrotec.ivoice.viewmodel.WorkStatus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkStatusRulesTest {
    @Test
    fun aWorkIsSuccessfulOnlyWithSuccessAndAnAudioUrl() {
        assertTrue(isSuccessful(WorkStatus.SUCCESS, "http://127.0.0.1/media/w.wav"))
        assertFalse(isSuccessful(WorkStatus.SUCCESS, " "))
        assertFalse(isSuccessful(WorkStatus.SUCCESS, null))
        assertFalse(isSuccessful(WorkStatus.FAILED, "http://127.0.0.1/media/w.wav"))
    }
}
