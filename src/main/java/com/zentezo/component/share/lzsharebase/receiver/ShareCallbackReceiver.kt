package com.zentezo.component.share.lzsharebase.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zentezo.component.share.lzsharebase.ShareProxyProvider
import com.zentezo.component.share.lzsharebase.base.BasePlatform
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil

/**
 * Receives the share result that ShareBaseActivity broadcasts and hands it to the platform named
 * by its "platformType" extra.
 */
class ShareCallbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val platformType = intent?.getIntExtra("platformType", -1) ?: -1
        try {
            (ShareProxyProvider.getProxy(platformType) as? BasePlatform)?.onBroadcastReceiver(context, intent)
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
        }
    }

    companion object {
        private const val TAG = "ShareCallbackReceiver"
    }
}
