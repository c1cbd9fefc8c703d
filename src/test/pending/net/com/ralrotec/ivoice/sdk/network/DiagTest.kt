package com.ralrotec.ivoice.sdk.network

import com.ralrotec.ivoice.testing.AppBackend
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.Policy
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetHomeConfigResponse
import fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagTest {
    @Test
    fun diag() {
        AppBackend.start()
        ITClient.setURls(IdlRequestConfig.appId, listOf("http://127.0.0.1:18280"), Policy.LOCAL_FIRST)
        var response: ITResponse<GetHomeConfigResponse>? = null
        GlobalScope.launch { response = IdlRequestConfig.applyConfig(HomeIdlServiceClient()).getHomeConfig() }
        AppBackend.idleUntil { response != null }
        println("DIAG " + response?.code + " " + response?.msg)
    }
}
