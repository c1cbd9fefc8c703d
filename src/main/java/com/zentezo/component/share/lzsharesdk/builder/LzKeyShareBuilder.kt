/*
 * Builds a share by key: setters store a key, a platform, a share callback and an item-click
 * listener, each returning the builder for chaining. share sends the key straight to one platform
 * through LzShareManager.shareKey. show checks a list of platforms and asks LzShareManager to open
 * the picker with the key and both callbacks. The platform set with setPlatform is used only by
 * share, while show takes its platforms from its own argument.
 */
package com.zentezo.component.share.lzsharesdk.builder

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zentezo.component.share.lzsharebase.bean.LzBaseKeyShare
import com.zentezo.component.share.lzsharebase.constant.PlatformType
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharesdk.LzShareManager
import com.zentezo.component.share.lzsharesdk.ui.interfaces.OnShareItemClickListener

/**
 * LzShare 按 key 分享的构建器
 */
class LzKeyShareBuilder {
    private var platform: Int = PlatformType.SHARE_PLATFORM_TYPE_NONE
    private var lzBaseKeyShare: LzBaseKeyShare? = null
    private var onShareCallback: OnShareCallback? = null
    /**
     * Only show passes this listener on; share does not use it.
     */
    private var onShareItemClickListener: OnShareItemClickListener? = null

    /**
     * 设置将会分享的key
     *
     * @param lzBaseKeyShare key
     */
    fun setKeyShare(lzBaseKeyShare: LzBaseKeyShare?): LzKeyShareBuilder {
        this.lzBaseKeyShare = lzBaseKeyShare
        return this
    }

    /**
     * 设置将会分享的平台
     *
     * @param platform 平台
     */
    fun setPlatform(platform: Int): LzKeyShareBuilder {
        this.platform = platform
        return this
    }

    /**
     * 分享校验回调
     *
     * @param onShareCallback 业务回调
     */
    fun setShareCallback(onShareCallback: OnShareCallback?): LzKeyShareBuilder {
        this.onShareCallback = onShareCallback
        return this
    }

    /**
     * 设置自定义样式点击后的回调
     *
     * @param onShareItemClickListener cb
     */
    fun setShareItemClick(onShareItemClickListener: OnShareItemClickListener): LzKeyShareBuilder {
        this.onShareItemClickListener = onShareItemClickListener
        return this
    }

    /**
     * 分享到对应的平台
     *
     * @param context [Context]
     */
    fun share(context: Context) {
        LzShareManager.getInstance().shareKey(context, platform, lzBaseKeyShare, onShareCallback)
    }

    /**
     * 展示LzShare分享弹窗！
     *
     * @param activity      显示分享列表的Activity
     * @param platformArray 需要显示的平台列表
     */
    fun show(activity: FragmentActivity?, platformArray: IntArray? = null) {
        // This local list shadows the platform field. A null array means every platform, and an
        // array holding SHARE_PLATFORM_TYPE_NONE anywhere throws. SHARE_PLATFORM_TYPE_ALL is
        // accepted only as the sole entry, where it expands to platformAll: [ALL] gives the full
        // list and [ALL, x] throws. Any other array, including an empty one, is passed on as
        // given.
        val platform: List<Int>? = platformArray?.run {
            when {
                platformArray.contains(PlatformType.SHARE_PLATFORM_TYPE_NONE) -> throw  IllegalArgumentException(
                    "platformArray can not contains SHARE_PLATFORM_TYPE_NONE"
                )
                platformArray.size > 1 && platformArray.contains(PlatformType.SHARE_PLATFORM_TYPE_ALL) -> throw  IllegalArgumentException(
                    "platformArray can not contains SHARE_PLATFORM_TYPE_ALL"
                )
                platformArray.size == 1 && platformArray.contains(PlatformType.SHARE_PLATFORM_TYPE_ALL) -> PlatformType.INSTANCE.platformAll.toList()
                else -> platformArray.toList()
            }
        }

        LzShareManager.getInstance().show(
            activity,
            platform ?: PlatformType.INSTANCE.platformAll.toList(),
            lzBaseKeyShare,
            onShareCallback,
            onShareItemClickListener
        )
    }
}
