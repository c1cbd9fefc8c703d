package com.ralrotec.ivoice.testing

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.user.idl.user.request.PhoneLoginRequest
import fm.lizhi.ralrotec.user.idl.user.service.LoginIdlServiceClient
import fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlServiceClient
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue

/** Until the account helper's login helper lands: logs in a new stand-in user by the app's own IDL calls and session. */
object TestUser {
    fun login(code: String = "works-" + System.nanoTime()) {
        var done = false
        GlobalScope.launch {
            val login = IdlRequestConfig.applyConfig(LoginIdlServiceClient::class.java.newInstance())!!
                .phoneLogin(PhoneLoginRequest(code, 0))
            println("LOGIN " + login.code + " " + login.msg)
            MSKUserSession.updateAccessToken(login.data!!.accessToken)
            val user = IdlRequestConfig.applyConfig(UserInfoIdlServiceClient::class.java.newInstance())!!.getUserSimple()
            MSKUserSession.applyUserSimple(user.data!!)
            done = true
        }
        assertTrue(AppBackend.idleUntil { done } && MSKUserSession.isLoggedIn())
    }

    /** A finished text-to-speech work of the logged-in user, made by the app's own synthesis call; answers its id. */
    fun makeWork(text: String, timbreId: Long = 2L): Long {
        var id: Long? = null
        GlobalScope.launch {
            val r = IdlRequestConfig.applyConfig(SynthesisIdlServiceClient::class.java.newInstance())!!.synthesizeVoice(
                SynthesizeVoiceRequest(timbreId, text, 0, 0, null, null, 0, null, null, null, null, null, null, null, null))
            println("MAKEWORK " + r.code + " " + r.msg)
            id = r.data?.id ?: -1L
        }
        assertTrue(AppBackend.idleUntil { id != null })
        AppBackend.idleUntil(2000) { false } // the stand-in finishes a work 1.5 s after it is asked for
        return id!!
    }
}
