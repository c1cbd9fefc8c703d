package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.user.idl.user.response.GetUserSimpleResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 47: a session the backend no longer knows (envelope code 401) is logged out with a toast, on the main page. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiredTest {

    @Test
    fun expiredSessionIsLoggedOutOnTheMainPage() {
        AppBackend.start()
        // a login kept from an earlier run, whose token the backend has since dropped
        MSKUserSession.updateAccessToken("expired-token")
        MSKUserSession.applyUserSimple(GetUserSimpleResponse(4711, null, null, null, null, null, null, null))
        assertTrue(MSKUserSession.isLoggedIn())

        val home = AppBackend.openHome()
        assertTrue(AppBackend.idleUntil { !MSKUserSession.isLoggedIn() })
        assertEquals(home.getString(R.string.login_again_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
    }
}
