/*
 * MSKPayManager places a trade order through the IDL order client, then passes the returned pay
 * order id and parameters to the payment SDK for WeChat or Alipay, and reports the result through
 * the ExportCallback. The pay token from the order response goes into a field that the SDK reads
 * through the token getter registered at construction, so the token must be set before pay is
 * called. Failures in placing the order or mapping the channel reach the callback on the main
 * thread with -1 as the first argument. SDK results are turned into messages by their code.
 */
package com.ralrotec.ivoice.membership.manager

import android.app.Activity

import app.common.ResourceUtils

import fm.lizhi.ralrotec.trade.idl.order.request.PlaceOrderRequest
import fm.lizhi.ralrotec.trade.idl.order.response.PlaceOrderResponse
import fm.lizhi.ralrotec.trade.idl.order.service.TradeOrderIdlServiceClient

import app.pay.PayLauncher
import app.pay2.PayCallback

import com.zentezo.component.paylauncher.constants.PayChannel
import com.zentezo.component.paylauncher.request.QueryOrderRequest

import com.ralrotec.ivoice.common.utils.RatingDialogHelper
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import membership.ExportLauncher

class MSKPayManager : ExportLauncher {
    /**
     * The client is built by reflection and configured once for each manager instance.
     */
    private val orderClient = IdlRequestConfig.applyConfig(TradeOrderIdlServiceClient::class.java.newInstance())
    /**
     * Empty until an order is placed, then holds the token of the most recent order.
     */
    private var payToken : String = ""
    private val tokenGetter : suspend () -> String = {
        // 支付SDK通过该函数读取当前订单的支付Token
        payToken
    }

    init {
        // Registers the getter when the manager is built, so the SDK can read payToken later.
        PayLauncher.Config.setTokenGetter(tokenGetter)
    }


    /**
     * 支付方法
     * @param activity 启动支付的 Activity
     * @param productId 商品 ID
     * @param goodsType 商品类型
     * @param payChannel 支付渠道 (WX/ALIPAY)
     * @param callback 支付回调
     */
    override suspend fun launchExport(
        activity: Activity,
        productId: Long,
        goodsType: Int,
        payChannel: String,
        callback: ExportLauncher.ExportCallback
    ) {
        // The order is placed before the channel string is checked. Any Exception from either
        // step, or from the main-thread block, ends in the catch.
        try {
            // 1. 创建订单
            val orderResponse = createOrder(productId, goodsType, payChannel)
            
            // 2. 发起支付
            val channel = when (payChannel.lowercase(Locale.ROOT)) {
                "wx" -> PayChannel.WEIXIN
                "alipay" -> PayChannel.ALIPAY
                else -> throw IllegalArgumentException(ResourceUtils.getString4(
                    R.string.text_membership_mskpaymanager_text_001, 
                    payChannel))
            }
            
            // 切换到主线程
            withContext(Dispatchers.Main) {
                // Written before startPayment, so the getter returns this order's token when the
                // SDK asks for it.
                payToken = orderResponse.payToken
                startPayment(activity, channel, orderResponse.payOrderId, orderResponse.payParams,callback)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Errors without an IDL code fall back to -1. For example, channel "card" throws
                // IllegalArgumentException, so the callback gets (-1, -1, message).
                val errorCode = IdlRequestConfig.getErrorCode(e) ?: -1
                val errorMessage = CommonUtils.getServiceErrorMessage(errorCode, e.message)
                callback.onResult(
                    -1,
                    errorCode,
                    errorMessage
                )
            }
        }
    }

    /**
     * 创建订单
     */
    private suspend fun createOrder(
        productId: Long,
        goodsType: Int,
        payChannel: String
    ): PlaceOrderResponse {
        // Errors that carry an IDL error code are rethrown unchanged, so launchExport can read the
        // code. Other throwables are wrapped with a localized message and the original as the
        // cause.
        return try {
            val request = PlaceOrderRequest(
                productId,
                goodsType,
                payChannel,
                null
            )
            
            // unwrapData turns the raw result into the PlaceOrderResponse.
            val result = orderClient.placeOrder(request)
            // 使用 IdlRequestConfig 统一处理请求
            IdlRequestConfig.unwrapData(result)
        } catch (e: Throwable) {
            val code = IdlRequestConfig.getErrorCode(e)
            if (code != null) {
                throw e
            }
            throw RuntimeException(ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_002), e)
        }
    }

    /**
     * 根据错误码获取相应的错误消息
     */
    private fun getMessageForCode(payForCode: Int): String {
        // Code 1 is success. Codes -5 and -7 share one message, and any other code, such as -9, is
        // formatted into a generic message.
        return when (payForCode) {
            -1 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_003)
            -2 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_004)
            -3 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_005)
            -4 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_006)

            -5 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_007)
            -6 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_008)
            -7 -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_007)
            1 -> ResourceUtils.getString4(R.string.text_membership_membershipapplike_toast_001)
            else -> ResourceUtils.getString4(R.string.text_membership_mskpaymanager_text_009, payForCode)
        }
    }

    /**
     * 启动支付流程
     */
    private fun startPayment(
        activity: Activity,
        channel: PayChannel,
        orderId: Long,
        payParams: String,
        callback: ExportLauncher.ExportCallback
    ) {
        // Called on the main thread from launchExport.
        PayLauncher.pay(
            channel,
            activity,
            orderId,
            payParams,
            object : PayCallback {
                override fun onPaySuccess(orderId: Long, payResponse: QueryOrderRequest.QueryOrderResponse) {
                    // The rating event is triggered only on a successful payment.
                    RatingDialogHelper.handleRatingEvent(1)
                    // On success the SDK's orderId is the first argument, whereas order errors in
                    // launchExport pass -1 there.
                    callback.onResult(
                        orderId,
                        1,
                        getMessageForCode(1)
                    )
                }

                override fun onPayFail(orderId: Long, payForCode: Int, payResponse: QueryOrderRequest.QueryOrderResponse) {
                    // The SDK's failure code is passed to the callback unchanged.
                    val message = getMessageForCode(payForCode)
                    callback.onResult(
                        orderId,
                        payForCode,
                        message
                    )
                }

            }
        )
    }
}
