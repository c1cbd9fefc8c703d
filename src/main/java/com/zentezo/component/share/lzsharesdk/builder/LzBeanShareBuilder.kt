/*
 * Collects a platform, a share type, share data and a callback through chained setters, each
 * returning the same builder, then hands all four to the singleton LzShareManager when share is
 * called. Nothing is checked here, so any field never set reaches the manager with its default
 * value.
 */
package com.zentezo.component.share.lzsharesdk.builder

import android.content.Context

import com.zentezo.component.share.lzsharebase.bean.LzShareBean
import com.zentezo.component.share.lzsharebase.constant.PlatformType
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharesdk.LzShareManager

/**
 * LzShare 按分享数据分享的构建器
 */
class LzBeanShareBuilder {
    private var platform = PlatformType.SHARE_PLATFORM_TYPE_NONE
    private var lzShareBean: LzShareBean? = null
    /**
     * -1 is what shareBean receives when setShareType is never called.
     */
    private var shareType = -1
    private var onShareCallback: OnShareCallback? = null

    /**
     * 设置将会分享的数据
     *
     * @param lzShareBean 分享数据
     */
    fun setBeanShare(lzShareBean: LzShareBean?): LzBeanShareBuilder {
        this.lzShareBean = lzShareBean
        return this
    }

    /**
     * 设置将会分享的平台
     *
     * @param platform 平台
     */
    fun setPlatform(platform: Int): LzBeanShareBuilder {
        this.platform = platform
        return this
    }

    /**
     * 分享校验回调
     *
     * @param onShareCallback 业务回调
     */
    fun setShareCallback(onShareCallback: OnShareCallback?): LzBeanShareBuilder {
        this.onShareCallback = onShareCallback
        return this
    }

    /**
     * 分享类型
     *
     * @param shareType 分享类型
     */
    fun setShareType(shareType: Int): LzBeanShareBuilder {
        this.shareType = shareType
        return this
    }

    /**
     * 分享到对应的平台
     *
     * @param context [Context]
     */
    fun share(context: Context) {
        // The fields are read at call time, so setters called after share only affect later calls.
        LzShareManager.getInstance()
            .shareBean(context, platform, shareType, lzShareBean, onShareCallback)
    }
}
