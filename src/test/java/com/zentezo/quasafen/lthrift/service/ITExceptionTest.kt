package com.zentezo.quasafen.lthrift.service

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ITExceptionTest {
    @Test
    fun theMessageAlwaysCarriesTheCode() {
        assertEquals("code:-10003,timeout", ITException(ITException.REQUEST_TIMEOUT_EXCEPTION, "timeout").message)
        assertEquals("code:-10004", ITException(ITException.HOST_EMPTY_EXCEPTION, null).message)
        assertEquals("code:-10001", ITException(ITException.decodeException, "").message)
    }
}
