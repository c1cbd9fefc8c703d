/*
 * Receives WeChat OpenSDK callbacks in an Activity. onCreate builds an IWXAPI for the appId in
 * CurrentValueHolder.currentValue and passes the launch intent to handleIntent, which calls onReq
 * or onResp. Each callback copies the request or response fields into an Intent aimed at
 * WXCallBackReceiver in this app's package, hands it to WXCallBackReceiver.sendMessages and then
 * finishes. If the intent is not handled, or handling throws, the activity finishes at once. The
 * class is open, so it can be subclassed.
 */
package com.zentezo.component.opensdk.weixin.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zentezo.component.opensdk.weixin.receiver.WXCallBackReceiver
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import auth.logging.AuthLogger
import app.state.CurrentValueHolder

/**
 * 处理微信回调，并转发给 WXCallBackReceiver
 */
open class WXHandlerActivity : AppCompatActivity(), IWXAPIEventHandler {
    companion object {
        /**
         * Mutable and shared, so every log line from this class uses whatever value it currently
         * holds.
         */
        var TAG = "WXHandlerActivity"
    }

    /**
     * Stays null until onCreate runs, which is why onNewIntent uses a safe call.
     */
    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AuthLogger.logInfo(TAG,"onCreate, appId=${CurrentValueHolder.currentValue}")
        // The appId read here is used for this activity's whole life, including intents that
        // arrive later through onNewIntent.
        wxApi = WXAPIFactory.createWXAPI(this, CurrentValueHolder.currentValue, false)

        try {
            val intent = intent
            // handleIntent returns false when it does not treat the intent as a callback; in that
            // case, and when it throws, the activity is closed without forwarding anything.
            if (wxApi == null || !wxApi!!.handleIntent(intent, this)) {
                AuthLogger.logInfo(TAG,"handle Intent error: intent not come from wx or other error")
                finish()
            } else {
                AuthLogger.logInfo(TAG,"handle Intent success")
            }
        } catch (e: Exception) {
            AuthLogger.logError(TAG,e.message.orEmpty(), e)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthLogger.logInfo(TAG,"onDestroy")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent; the handleIntent result is
        // ignored here, so unlike onCreate an unhandled intent does not finish the activity.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
        AuthLogger.logInfo(TAG,"onNewIntent")
    }

    override fun onReq(req: BaseReq?) {
        AuthLogger.logInfo(TAG,"onReq: resp=${req?.toString()} type=${req?.type}")
        // A null request sends nothing, but the activity still finishes below.
        if (req != null) {
            val msg = Intent()
            // Because sending happens in finally, an exception partway through still sends the
            // Intent, carrying only the extras set before the failure and possibly no component.
            try {
                //通过 WXCallBackReceiver 传递回调
                msg.action = "com.zentezo.component.opensdk.weixin.callback.onReq"
                msg.putExtra("transaction", req.transaction)
                msg.putExtra("type", req.type)

                // The type constant and the class check must both match before the cast to
                // ShowMessageFromWX.Req is used.
                if (req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req is ShowMessageFromWX.Req) {
                    val messageExt = req.message.messageExt
                    msg.putExtra("messageExt", messageExt)
                    AuthLogger.logInfo(TAG,"messageExt:$messageExt")
                    val message = req.message
                    val mediaObject = message.mediaObject
                    // 如果点击的是微信音乐视频消息体，会带有标识
                    if (mediaObject is WXMusicVideoObject) {
                        val identification = mediaObject.identification
                        msg.putExtra("identification", identification)
                        AuthLogger.logInfo(TAG,"identification:$identification")
                    }
                }

                // The explicit component limits delivery to WXCallBackReceiver in this app's own
                // package.
                msg.component = ComponentName(applicationContext.packageName, WXCallBackReceiver::class.java.name)
                AuthLogger.logInfo(TAG,"onReq:${applicationContext.packageName}")
            } catch (e: Exception) {
                AuthLogger.logError(TAG,e.message.orEmpty(), e)
            } finally {
                AuthLogger.logInfo(TAG,"onReq finish")
                WXCallBackReceiver.sendMessages(msg)
            }
        }

        // Called on every path, so each request closes this activity.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        AuthLogger.logInfo(TAG,"onResp: resp=${resp?.toString()} type=${resp?.type}")
        if (resp != null) {
            //通过 WXCallBackReceiver 传递回调
            val msg = Intent()
            try {
                msg.action = "com.zentezo.component.opensdk.weixin.callback.onResp"
                msg.putExtra("transaction", resp.transaction)
                // transaction, errCode, errStr and type are attached to every response; the when
                // below adds fields for specific types only.
                msg.putExtra("errCode", resp.errCode)
                msg.putExtra("errStr", resp.errStr)
                msg.putExtra("type", resp.type)
                AuthLogger.logInfo(TAG,"transaction=${resp.transaction}, errCode=${resp.errCode}, errStr=${resp.errStr}, type=${resp.type}")
                // There is no else branch, so other response types carry only the common extras.
                when (resp) {
                    is SendAuth.Resp -> {
                        msg.putExtra("code", resp.code)
                        msg.putExtra("lang", resp.lang)
                        msg.putExtra("state", resp.state)
                        msg.putExtra("url", resp.url)
                        msg.putExtra("country", resp.country)
                        AuthLogger.logInfo(TAG,
                            "lang=${resp.lang}, state=${resp.state}, url=${resp.url}, country=${resp.country}"
                        )
                    }
                    is WXLaunchMiniProgram.Resp -> {
                        msg.putExtra("extMsg", resp.extMsg)
                        AuthLogger.logInfo(TAG,"extMsg=${resp.extMsg}")
                    }
                }

                msg.component = ComponentName(applicationContext.packageName, WXCallBackReceiver::class.java.name)
                AuthLogger.logInfo(TAG,"onResp:${applicationContext.packageName}")
            } catch (e: Exception) {
                AuthLogger.logError(TAG,e.message.orEmpty(), e)
            } finally {
                AuthLogger.logInfo(TAG,"onResp finish")
                WXCallBackReceiver.sendMessages(msg)
            }
        }
        // Called on every path, so each response closes this activity, including when resp is null
        // and nothing is sent.
        finish()
    }
}
