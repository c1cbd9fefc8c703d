package com.ralrotec.ivoice.testing

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue

/** Makes what a test needs from the logged-in user (LoginSteps.logIn) by the app's own IDL calls. */
object TestUser {
    /** A finished text-to-speech work of the logged-in user, made by the app's own synthesis call; answers its id. */
    fun makeWork(text: String, timbreId: Long = 2L): Long {
        var id: Long? = null
        GlobalScope.launch {
            val r = IdlRequestConfig.applyConfig(SynthesisIdlServiceClient::class.java.newInstance())!!.synthesizeVoice(
                SynthesizeVoiceRequest(timbreId, text, 0, 0, null, null, 0, null, null, null, null, null, null, null, null))
            id = r.data?.id ?: -1L
        }
        assertTrue(AppBackend.idleUntil { id != null })
        AppBackend.idleUntil(2000) { false } // the stand-in finishes a work 1.5 s after it is asked for
        return id!!
    }
}
