package com.ralrotec.ivoice.testing

import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.works.WorksManager
import fm.lizhi.ralrotec.content.idl.synthesis.request.PageSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import fm.lizhi.ralrotec.trade.idl.order.request.PlaceOrderRequest
import fm.lizhi.ralrotec.trade.idl.order.service.TradeOrderIdlServiceClient
import fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlServiceClient
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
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

    /**
     * The logged-in user's works, id to name: those in the backend's page list (a work while it is made) and those the
     * works list (WorksManager) holds; once a work is finished the works list takes it and has the backend drop it from
     * that page list, so a slow look at the page alone can miss it.
     */
    fun works(): Map<Long, String> = CharsScreens.call {
        IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient())!!.pageSynthesisVoice(PageSynthesisVoiceRequest(""))
    }.data?.synthesisVoices.orEmpty().associate { it.id to it.name } + WorksManager.worksFlow.value.associate { it.item.id to it.item.name }

    /** The logged-in user's points balance, as the backend counts it. */
    fun points(): Int = CharsScreens.call { IdlRequestConfig.applyConfig(UserPointsIdlServiceClient())!!.getUserPointsBalance() }.data!!.totalPoints

    /**
     * The logged-in user orders the plan [goodsId] by the app's own order call and pays it: billing never pays here,
     * so the test stands for the pay channel and sends the stand-in its notice that the order was paid.
     */
    fun subscribe(goodsId: Long) {
        var order: Long? = null
        GlobalScope.launch {
            order = IdlRequestConfig.applyConfig(TradeOrderIdlServiceClient::class.java.newInstance())!!
                .placeOrder(PlaceOrderRequest(goodsId, 1, PaymentChannel.WECHAT.code, null)).data?.orderId ?: -1L
        }
        assertTrue(AppBackend.idleUntil { order != null })
        (URL("http://127.0.0.1:18080/pay/notify").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("{\"orderId\":$order}".toByteArray()) }
            assertEquals(200, responseCode)
        }
    }
}
