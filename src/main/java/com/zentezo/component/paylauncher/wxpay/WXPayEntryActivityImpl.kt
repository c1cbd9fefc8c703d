/*
 * Hosts payment callbacks in a title-less Activity, passing each launch or re-delivered intent to
 * the WxPayLauncher singleton along with itself as the IWXAPIEventHandler. Requests and responses
 * that come back through onReq and onResp are logged and forwarded to the same singleton. The
 * activity finishes once a response has been forwarded.
 */
package com.zentezo.component.paylauncher.wxpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window

import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import wxpay.WxPayLauncher

open class WXPayEntryActivityImpl : Activity(), IWXAPIEventHandler {

    public override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(18158)
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content view is set, which is why this sits
        // right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //去除标题栏
        WxPayLauncher.getInstance().handleIntent(intent, this)
        PayLogger.logInfo("WXPayEntryActivityImpl", "onCreate")
        BlockTracer2.exit(18158)
    }

    public override fun onNewIntent(intent: Intent) {
        BlockTracer2.enter(18159)
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this delivery rather than
        // the launch intent.
        setIntent(intent)
        WxPayLauncher.getInstance().handleIntent(intent, this)
        PayLogger.logInfo("WXPayEntryActivityImpl", "onCreate")
        BlockTracer2.exit(18159)
    }

    override fun onReq(req: BaseReq) {
        BlockTracer2.enter(18160)
        PayLogger.logDebug("WXPayEntryActivityImpl", "WXPayEntryActivityImpl onReq: $req")
        WxPayLauncher.getInstance().onReq(req)
        BlockTracer2.exit(18160)
    }

    override fun onResp(resp: BaseResp) {
        BlockTracer2.enter(18161)
        PayLogger.logDebug(
            "WXPayEntryActivityImpl",
            "WXPayEntryActivityImpl onResp errStr: " + resp.errStr + ";code= " + resp.errCode
        )
        WxPayLauncher.getInstance().onResp(resp)
        // Finishing only here keeps the activity open until a response arrives; onReq leaves it
        // running.
        finish()
        BlockTracer2.exit(18161)
    }

    companion object
}
