/*
 * Base for share activities that report their outcome as an explicit broadcast and then close. A
 * subclass calls sendShareCallBackBroadcast with a status, an error and optional extras. The
 * Intent is tagged with getPlatformType, addressed to the callback receiver class in the app's own
 * package, and sent.
 */
package com.zentezo.component.share.lzsharebase.base

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil

abstract class ShareBaseActivity : Activity() {

    var mIsFinishActivity = false

    val tag: String get() = javaClass.simpleName

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } catch (e: Exception) {
            ShareLogzUtil.logE(tag, e)
        }
    }

    fun sendShareCallBackBroadcast(status: Int, errCode: Int, errStr: String?, extras: Map<String, Any>? = null) {
        val intent = Intent()
        intent.putExtra("status", status)
        intent.putExtra("errCode", errCode)
        if (!TextUtils.isEmpty(errStr)) {
            intent.putExtra("errStr", errStr)
        }
        // Only Int and String values are copied; any other value is dropped. Extras are added
        // after status and errCode, so a key named status overrides it. platformType is written
        // later, so the value from getPlatformType always wins.
        if (extras != null) {
            for (i in extras.entries) {
                val value = i.value
                if (value is Int) {
                    intent.putExtra(i.key, value)
                } else if (value is String) {
                    intent.putExtra(i.key, value)
                }
            }
        }
        sendShareCallBackBroadcast(intent)
    }

    private fun sendShareCallBackBroadcast(intet: Intent) {
        intet.putExtra("platformType", getPlatformType())
        intet.action = "com.zentezo.component.share.sharesdk.callback.onShare"
        intet.component = ComponentName(
            applicationContext.packageName,
            "com.zentezo.component.share.lzsharebase.receiver.ShareCallbackReceiver"
        )
        applicationContext.sendBroadcast(intet)
        // When mIsFinishActivity is true, the activity stays open after sending.
        if (!mIsFinishActivity) {
            finish()
        }

    }

    abstract fun getPlatformType(): Int

}
