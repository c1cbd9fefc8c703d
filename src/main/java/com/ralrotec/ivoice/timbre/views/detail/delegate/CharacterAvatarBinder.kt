/*
 * Handles two images for the character detail header, which run as two separate Glide requests.
 * The cover is loaded straight into avatarView, and the avatar is decoded to a bitmap only to work
 * out a theme color for onMagicColorReady. loadAvatar is the single entry point. It reloads the
 * cover only when the trimmed cover URL changes. It starts a color request only when the avatar
 * URL differs from pendingUrl, clearing the previous target first. onDestroy clears the target and
 * both remembered URLs, so the next call reloads everything.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import audio.MagicColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import app.ui.presenter.ActivityPresenter

/**
 * 角色详情顶部封面图加载，并根据头像图计算主题色回调给 `onMagicColorReady`。
 *
 * 封面图按布局尺寸做顶部裁剪；切图期间用 View 当前绘制结果作为占位并交叉淡入。
 */
class CharacterAvatarBinder(
    activity: CharacterDetailActivity,
    private val avatarView: ImageView,
    private val onMagicColorReady: (Int) -> Unit,
) : ActivityPresenter(activity) {
    private val requestManager = Glide.with(activity)
    /**
     * Target of the latest color request, kept so cancelPendingLoad can clear it with Glide.
     */
    private var imageTarget: CustomTarget<Bitmap>? = null
    /**
     * Starts as null, so even an empty first cover URL sets the placeholder once. Repeated empty
     * or equal URLs then skip the reload.
     */
    private var lastImageUrl: String? = null
    /**
     * Avatar URL of the current color request. Each callback compares it with its captured URL.
     * Failure resets it to null so the same URL is retried, while success keeps it so an identical
     * call returns early.
     */
    private var pendingUrl: String? = null

    fun loadAvatar(coverUrl: String?, avatarUrl: String? = coverUrl) {
        BlockTracer2.enter(7362)
        // Null and blank inputs both become "", so "  " and null behave the same in the checks
        // below.
        val safeCoverUrl = coverUrl?.trim().orEmpty()
        val safeAvatarUrl = avatarUrl?.trim().orEmpty()
        if (lastImageUrl != safeCoverUrl) {
            lastImageUrl = safeCoverUrl
            loadCoverImage(safeCoverUrl)
        }
        // The cover check runs before this return, so a changed cover still loads when the avatar
        // URL is unchanged.
        if (pendingUrl == safeAvatarUrl) {
            BlockTracer2.exit(7362)
            return
        }
        cancelPendingLoad()
        pendingUrl = safeAvatarUrl
        // An empty avatar reports the fallback color at once. pendingUrl is now "", so further
        // empty calls return early at the check above.
        if (safeAvatarUrl.isEmpty()) {
            onMagicColorReady(MagicColorUtils.fallbackColor)
            BlockTracer2.exit(7362)
            return
        }
        val requestUrl = safeAvatarUrl
        val target =
            object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    BlockTracer2.enter(7359)
                    // A newer loadAvatar call has replaced pendingUrl, so this stale result must
                    // not override the newer color.
                    if (pendingUrl != requestUrl) {
                        BlockTracer2.exit(7359)
                        return
                    }
                    onMagicColorReady(MagicColorUtils.calculateBitmapColor(resource))
                    BlockTracer2.exit(7359)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    BlockTracer2.enter(7360)
                    if (pendingUrl != requestUrl) {
                        BlockTracer2.exit(7360)
                        return
                    }
                    pendingUrl = null
                    onMagicColorReady(MagicColorUtils.fallbackColor)
                    BlockTracer2.exit(7360)
                }

                // The bitmap is only read inside onResourceReady and never stored, so there is
                // nothing to drop here.
                override fun onLoadCleared(placeholder: Drawable?) = Unit
            }
        requestManager
            .asBitmap()
            .load(safeAvatarUrl)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontTransform().dontAnimate())
            .into(target)
        imageTarget = target
        BlockTracer2.exit(7362)
    }

    @SuppressLint("CheckResult")
    private fun loadCoverImage(coverUrl: String) {
        BlockTracer2.enter(7365)
        if (coverUrl.isEmpty()) {
            // Cancels any earlier cover request on the view so it cannot later overwrite the
            // placeholder.
            requestManager.clear(avatarView)
            avatarView.setImageResource(R.drawable.icon_timbre_detail_image_placeholder)
            BlockTracer2.exit(7365)
            return
        }

        // Content size without padding. It is zero or negative before the first layout pass, which
        // disables the override and crop below.
        val width = avatarView.width - avatarView.paddingLeft - avatarView.paddingRight
        val height = avatarView.height - avatarView.paddingTop - avatarView.paddingBottom
        val isLayoutReady = width > 0 && height > 0

        // 布局已就绪时截取 View 当前绘制结果，否则转换当前 Drawable，作为新图加载期间的占位。
        val cachedSnapshot = if (isLayoutReady) {
            captureViewDrawable()
        } else {
            MagicColorUtils.toBitmapDrawable(avatarView.drawable, avatarView.resources)
        }
        // Showing the snapshot right away keeps the old cover visible while the new one loads.
        cachedSnapshot?.let(avatarView::setImageDrawable)

        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .dontAnimate()
            .let { options ->
                if (isLayoutReady) {
                    // Decodes to the padded content size and then crops. For example, a 1080x600
                    // content area makes Glide produce a 1080x600 result for that view.
                    options
                        .override(width, height)
                        .transform(TopCropTransformation)
                } else {
                    options
                }
            }

        val placeholderResId = R.drawable.icon_timbre_detail_image_placeholder
        // Using the snapshot for both placeholder and error means a failed load keeps showing the
        // previous cover.
        val requestBuilder = if (cachedSnapshot != null) {
            requestOptions
                .placeholder(cachedSnapshot)
                .error(cachedSnapshot)
        } else {
            requestOptions
                .placeholder(placeholderResId)
                .error(placeholderResId)
        }

        requestManager
            .asDrawable()
            .load(coverUrl)
            .apply(requestBuilder)
            .let { request ->
                if (cachedSnapshot != null) {
                    // The cross-fade is applied only when there is a snapshot to fade from.
                    // Otherwise dontAnimate leaves the swap instant.
                    request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.with(CrossFadeFactory))
                } else {
                    request
                }
            }
            .into(avatarView)
        BlockTracer2.exit(7365)
    }

    /**
     * 截取当前 View 的绘制结果，作为后续 Glide 图片加载的占位图。
     */
    private fun captureViewDrawable(): BitmapDrawable? {
        BlockTracer2.enter(7366)
        // With no drawable there is nothing worth capturing, and the caller falls back to the
        // resource placeholder.
        if (avatarView.drawable == null) {
            BlockTracer2.exit(7366)
            return null
        }
        // Full view size including padding, because draw renders the whole view, background and
        // padding included.
        val captureWidth = avatarView.width
        val captureHeight = avatarView.height
        if (captureWidth <= 0 || captureHeight <= 0) {
            BlockTracer2.exit(7366)
            return null
        }

        // runCatching turns an allocation failure into null, so the load continues with the
        // resource placeholder instead.
        val snapshotResult = runCatching {
            Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888)
        }
        val tempBitmap = snapshotResult.getOrNull()
            ?: run {
                BlockTracer2.exit(7366)
                return null
            }

        // 直接绘制 View 内容，即可包含真实 imageMatrix 与 transform 结果。
        avatarView.draw(Canvas(tempBitmap))
        val drawable = BitmapDrawable(avatarView.resources, tempBitmap)
        BlockTracer2.exit(7366)
        return drawable
    }

    override fun onDestroy() {
        BlockTracer2.enter(7364)
        cancelPendingLoad()
        lastImageUrl = null
        pendingUrl = null
        super.onDestroy()
        BlockTracer2.exit(7364)
    }

    private fun cancelPendingLoad() {
        BlockTracer2.enter(7367)
        imageTarget?.let(requestManager::clear)
        imageTarget = null
        BlockTracer2.exit(7367)
    }

    private object CrossFadeFactory : TransitionFactory<Drawable> {
        /**
         * One shared 300 ms transition with cross-fading enabled, returned for every data source
         * and first-resource flag.
         */
        private val crossFade = DrawableCrossFadeTransition(300, true)

        override fun build(
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Transition<Drawable> = crossFade
    }

    companion object
}
