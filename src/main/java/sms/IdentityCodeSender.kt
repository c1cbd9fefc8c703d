/*
 * Sends a request for an identity verification code to the auth server's "/api/verifyCode/send"
 * endpoint and reports the outcome to a SendCodeListener. buildBody turns SendIdentityParams into
 * a JSON body, and either sendCode posts it as plain JSON or sendCodeEncrypted first passes it
 * through a PublicKeyManager. Each path enqueues an OkHttp call whose callback parses the reply,
 * maps failures to a code and message, and posts the listener call through mainHandler. The
 * encrypted path's callback also decodes the response with the same PublicKeyManager and refreshes
 * the key on HTTP 420.
 */
package sms

import android.content.Context
import android.text.TextUtils
import app.auth.AuthParams
import app.sms.SendIdentityParams
import listener.SendCodeListener
import com.zentezo.component.auth.authsdk.R
import com.zentezo.component.auth.base.utils.AuthLogger
import com.zentezo.component.auth.base.utils.HttpClientFactory
import com.zentezo.component.auth.base.utils.JsonUtils
import keys.PublicKeyManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class IdentityCodeSender : BaseSmsSender() {

    /**
     * Callback for the plain-JSON path, holding everything needed to build the error message and
     * report the result.
     */
    private class SendCallback(
        private val listener: SendCodeListener,
        private val sender: IdentityCodeSender,
        private val context: Context,
        private val params: SendIdentityParams
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val errMsg = "SendIdentityCode onFailure:" + e.message
            AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
            // Transport failures have no server code, so the listener always gets -1 here.
            mainHandler.post { listener.onError(-1, errMsg) }
        }

        override fun onResponse(call: Call, response: Response) {
            // Starts at -1 so an exception thrown before response.code is read is reported with
            // -1.
            var code = -1
            try {
                code = response.code
                var errMsg: String? = null
                val body = response.body
                // The body is read only once, before the status check.
                val bytes = body?.bytes()
                // Only HTTP 200 is parsed. Any other status leaves errMsg null, so the listener
                // gets the HTTP status and a null message.
                when (code) {
                    200 -> {
                        val data = String(bytes!!)
                        val json = JSONObject(data)
                        val msg = json.optString("msg")
                        // From here on, code holds the server's business code rather than the HTTP
                        // status.
                        code = json.optInt("code")
                        when (code) {
                            0 -> {
                                AuthLogger.debugTagged(
                                    "SendIdentityCodeCase",
                                    "SendIdentityCode onSuccess()"
                                )
                                mainHandler.post { listener.onSuccess(params.sendTo) }
                                return
                            }
                            else -> {
                                // For example, HTTP 200 with {"code":3,"msg":""} gives
                                // "SendIdentityCode failed code=3,msg=" followed by
                                // messageFor(context, 3), and onError receives 3.
                                errMsg = "SendIdentityCode failed code=" + code +
                                        ",msg=" + msg.ifEmpty { sender.messageFor(context, code) }
                            }
                        }
                    }
                }
                AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
                mainHandler.post { listener.onError(code, errMsg) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Because code may already have been replaced, the reported code is either the
                // HTTP status or the business code, depending on where the exception was thrown.
                val errMsg = "SendIdentityCode Exception:code=$code," + e.message
                AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
                mainHandler.post { listener.onError(code, errMsg) }
            }
        }
    }

    /**
     * Maps a server business code to a localized string. Codes 0 and 2 to 6 have their own
     * strings, and any other code, such as 7 or -1, falls back to the time-out message.
     */
    fun messageFor(context: Context, code: Int): String {
        val message = when (code) {
            0 -> context.getString(R.string.component_oauth_send_identifying_code_success)
            2 -> context.getString(R.string.component_oauth_err_msg_invalid_phone)
            3 -> context.getString(R.string.component_oauth_err_msg_phone_out_limit)
            4 -> context.getString(R.string.component_oauth_err_msg_device_out_limit)
            5 -> context.getString(R.string.component_oauth_err_msg_phone_out_limit_today)
            6 -> context.getString(R.string.component_oauth_err_msg_phone_out_limit_hour)
            else -> context.getString(R.string.component_oauth_err_msg_time_out)
        }
        return message
    }

    /**
     * Builds the request JSON. "sendTo" and "sendType" are always written, while the optional
     * fields are added only when they are present.
     */
    fun buildBody(params: SendIdentityParams): JSONObject {
        val jsonBody = JSONObject()
        try {
            jsonBody.put("sendTo", params.sendTo)
            // An empty or null lang or smsTemplateId is left out of the body entirely rather than
            // sent as an empty value.
            if (!TextUtils.isEmpty(params.lang)) {
                jsonBody.put("lang", params.lang)
            }
            if (!TextUtils.isEmpty(params.smsTemplateId)) {
                jsonBody.put("smsTemplateId", params.smsTemplateId)
            }
            if (params.smId != null) {
                jsonBody.put("smId", params.smId)
            }
            jsonBody.put("sendType", params.sendType)
        } catch (e: JSONException) {
            // A JSONException is only logged, so the method can return a body missing the fields
            // that were not yet written.
            AuthLogger.errorThrowable(e)
        }
        try {
            // gtCaptcha4 is expected to be a JSON string, and its four fields are copied to the
            // top level of the body. If a field is missing, get throws, the remaining copies are
            // skipped, and earlier ones stay in place.
            val captchaJson = params.gtCaptcha4
            if (captchaJson != null) {
                val captchaObj = JSONObject(captchaJson)
                jsonBody.put("lot_number", captchaObj.get("lot_number"))
                jsonBody.put("pass_token", captchaObj.get("pass_token"))
                jsonBody.put("gen_time", captchaObj.get("gen_time"))
                jsonBody.put("captcha_output", captchaObj.get("captcha_output"))
            }
        } catch (e: Exception) {
            AuthLogger.errorThrowable(e)
        }
        return jsonBody
    }

    /**
     * Posts the unencrypted body asynchronously. The listener is invoked later from SendCallback.
     */
    fun sendCode(
        context: Context,
        params: SendIdentityParams,
        listener: SendCodeListener
    ) {
        val realUrl = AuthParams.baseUrl + "/api/verifyCode/send"
        val httpHeaders = AuthParams.buildParams(context, params.deviceId)
        val requestParams = buildBody(params)
        val request = Request.Builder()
            .url(realUrl)
            .post(
                RequestBody.create(
                    "application/json;charset=UTF-8".toMediaType(),
                    requestParams.toString().toByteArray()
                )
            )
        for (header in httpHeaders) {
            // Null header names or values are replaced with an empty string before being added.
            request.addHeader(header.key ?: "", header.value ?: "")
        }
        AuthLogger.debugTagged(
            "SendIdentityCodeCase",
            "url=" + realUrl + ", head = " + httpHeaders + ", body:" + requestParams
                .toString(2)
        )
        // enqueue runs the call off the caller's thread, which is why the callbacks route listener
        // calls through mainHandler.
        buildClient(params.timeOut.toLong()).newCall(request.build()).enqueue(SendCallback(listener, this, context, params))
    }

    /**
     * Same request as sendCode, but the body bytes are first transformed by mushRoom.parseKeyBean.
     * The reply is then handled by DecodedSendCallback using the same mushRoom.
     */
    fun sendCodeEncrypted(
        context: Context,
        mushRoom: PublicKeyManager,
        params: SendIdentityParams,
        listener: SendCodeListener
    ) {
        val realUrl = AuthParams.baseUrl + "/api/verifyCode/send"
        val httpHeaders = AuthParams.buildParams(context, params.deviceId)
        val requestParams = buildBody(params)
        val bytes = requestParams.toString().toByteArray()
        val increase = mushRoom.parseKeyBean(bytes, 2)
        // Only a result code of 0 is treated as usable. Any other code aborts before any network
        // call.
        if (increase.code == 0) {
            // Headers from the result are merged into the auth headers, replacing any entry that
            // has the same key.
            for (header in increase.commonHeader) httpHeaders[header.key] = header.value.toString()
            val request = Request.Builder()
                .url(realUrl)
                .post(
                    RequestBody.create(
                        "application/json;charset=UTF-8".toMediaType(),
                        increase.data!!
                    )
                )
            for (header in httpHeaders) {
                request.addHeader(header.key ?: "", header.value ?: "")
            }
            // The log shows the plaintext JSON, not the bytes actually sent.
            AuthLogger.debugTagged(
                "SendIdentityCodeCase",
                "url=" + realUrl + ", head = " + httpHeaders + ", body:" + requestParams
                    .toString(2)
            )
            buildClient(params.timeOut.toLong()).newCall(request.build())
                .enqueue(DecodedSendCallback(listener, mushRoom, this, context, params))
        } else {
            val errMsg = "SendIdentityCode onError:" + increase.msg
            AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
            // Unlike the callback paths, this error is delivered directly on the calling thread,
            // not through mainHandler.
            listener.onError(-1, errMsg)
        }
    }

    /**
     * Callback for the encrypted path. It decodes the response body before reading the JSON.
     */
    private class DecodedSendCallback(
        private val listener: SendCodeListener,
        private val mushRoom: PublicKeyManager,
        private val sender: IdentityCodeSender,
        private val context: Context,
        private val params: SendIdentityParams
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val errMsg = "SendIdentityCode onFailure:" + e.message
            AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
            mainHandler.post { listener.onError(-1, errMsg) }
        }

        override fun onResponse(call: Call, response: Response) {
            var code = -1
            try {
                code = response.code
                var errMsg: String? = null
                val body = response.body
                val bytes = body?.bytes()
                when (code) {
                    200 -> {
                        // The response must decode successfully, with reduce.code 0, before its
                        // data is parsed as JSON.
                        val reduce = mushRoom!!.parseResponse(bytes!!, response)
                        code = reduce.code
                        when (code) {
                            0 -> {
                                val json = JSONObject(String(reduce.data!!))
                                val msg = json.optString("msg")
                                code = json.optInt("code")
                                when (code) {
                                    0 -> {
                                        AuthLogger.debugTagged(
                                            "SendIdentityCodeCase",
                                            "SendIdentityCode onSuccess()"
                                        )
                                        mainHandler.post { listener.onSuccess(params.sendTo) }
                                        return
                                    }
                                    else -> {
                                        errMsg = "SendIdentityCode failed code=" + code +
                                                ",msg=" + msg.ifEmpty { sender.messageFor(
                                            context,
                                            code
                                        ) }
                                    }
                                }
                            }
                            else -> {
                                // A decode failure reports reduce.code together with the decoder's
                                // message.
                                errMsg = "SendIdentityCode Failed :decodeData error msg=" + reduce.msg
                            }
                        }
                    }
                    420 -> {
                        // Signature or server-side decryption failed: refresh the key from the response
                        mushRoom.updateKeyFromResponse(response)
                        errMsg = "签名错误或加服务端解密失败"
                    }
                }
                // HTTP statuses other than 200 and 420 reach here with errMsg still null.
                AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
                mainHandler.post { listener.onError(code, errMsg) }
            } catch (e: Exception) {
                e.printStackTrace()
                val errMsg = "SendIdentityCode Exception:code=$code," + e.message
                AuthLogger.errorTagged("SendIdentityCodeCase", errMsg)
                mainHandler.post { listener.onError(code, errMsg) }
            }
        }
    }

    companion object {
        /**
         * Builds a client for each call from HttpClientFactory, using the timeout taken from the
         * request params.
         */
        fun buildClient(timeOut: Long): OkHttpClient {
            return HttpClientFactory.createClient(timeOut)
        }
    }
}
