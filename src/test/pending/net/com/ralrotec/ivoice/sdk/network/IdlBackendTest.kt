package com.ralrotec.ivoice.sdk.network

import com.ralrotec.ivoice.testing.AppBackend
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetHomeConfigResponse
import fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An IDL call made the way the app makes it reaches the backend named by the towerEnv settings. */
@RunWith(RobolectricTestRunner::class)
class IdlBackendTest {

    @Test
    fun idlCallGetsTheBackendsAnswer() {
        AppBackend.start()
        var response: ITResponse<GetHomeConfigResponse>? = null
        GlobalScope.launch { response = IdlRequestConfig.applyConfig(HomeIdlServiceClient()).getHomeConfig() }
        assertTrue(AppBackend.idleUntil { response != null })
        assertEquals(response!!.msg, 0, response!!.code)
        assertEquals("CREATION", response!!.data!!.homeType)
    }
}
