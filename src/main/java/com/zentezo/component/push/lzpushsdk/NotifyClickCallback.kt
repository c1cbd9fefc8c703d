/*
 * Reports a notification click once it is invoked with a Boolean. It first builds a PushExtraBean
 * from the group, channel and push details given to the constructor. It then hands that bean to
 * PushRdsListener for a synchronous click report, and to PushNetwork to post the click with the
 * device and user ids.
 */
package com.zentezo.component.push.lzpushsdk

import android.content.Context
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushsdk.impl.PushNetwork
import com.zentezo.component.push.lzpushsdk.impl.PushRdsListener
import com.zentezo.component.push.lzpushsdk.impl.PushRegister
import push.proxy.PushBaseProxy

/**
 * 通知点击
 */
private class NotifyClickCallback(
    private val groupId: String?,
    private val channel: Int,
    private val token: String?,
    private val context: Context,
    private val deviceId: String?,
    private val userId: String?
) : (Boolean) -> Unit {

    override fun invoke(loaded: Boolean) {
        val extraBean = PushExtraBean()
        extraBean.groupId = groupId
        extraBean.channel = channel
        // A non-null token is wrapped in a new PushBean for this channel. Otherwise the bean comes
        // from the mPushBean of the registered proxy for this channel. It is null when that proxy
        // is missing or is not a PushBaseProxy.
        extraBean.pushBean = token?.let {
            PushBean(it, null, channel)
        } ?: run {
            ((PushRegister.instance
                .getPushProxy(channel) as? PushBaseProxy)?.mPushBean)
        }
        // The synchronous report runs before the network post.
        PushRdsListener.getInstance()
            .reportUploadClickSync(context, extraBean)
        PushNetwork.instance
            .postNotificationClick(context, deviceId, userId, extraBean)
    }
}
