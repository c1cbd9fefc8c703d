/*
 * Renders the header row of a timbre detail list: a title, a row of role tags, a cover image
 * loaded through ImageLoader2, and a background and color view driven by a bitmap that Glide loads
 * from the same URL. The delegate's create, bind and recycle overrides cast to its own ViewHolder
 * and forward to inflateViewHolder, bindItem and releaseHolder. Each ViewHolder keeps two pieces
 * of per-binding state, the pending Glide target and a one-shot pre-draw listener. Both bind and
 * clearBindings cancel the old ones before anything new is attached, so a late result from the
 * previous item is not applied. Role tags are added while invisible and trimmed on the next
 * pre-draw, once their widths are measured.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import audio.MagicColorUtils
import density.DensityUtils
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import databinding.TimbreDetailHeaderBinding
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreHeaderItem

class TimbreDetailHeaderDelegate : RecyclerViewDelegate() {

    override fun createViewHolder(
        inflater: android.view.LayoutInflater,
        group: android.view.ViewGroup
    ): RecyclerView.ViewHolder {
        BlockTracer2.enter(8560)
        val inflateViewHolder = inflateViewHolder(inflater, group)
        BlockTracer2.exit(8560)
        return inflateViewHolder
    }

    /**
     * The casts assume the adapter sends only TimbreHeaderItem data to this delegate; any other
     * type throws ClassCastException.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
        BlockTracer2.enter(8561)
        bindItem(holder as ViewHolder, data as TimbreHeaderItem)
        BlockTracer2.exit(8561)
    }

    override fun recycleViewHolder(holder: RecyclerView.ViewHolder) {
        BlockTracer2.enter(8562)
        releaseHolder(holder as ViewHolder)
        BlockTracer2.exit(8562)
    }

    fun bindItem(holder: ViewHolder, data: TimbreHeaderItem) {
        BlockTracer2.enter(8558)
        holder.bind(data)
        BlockTracer2.exit(8558)
    }

    fun inflateViewHolder(
        inflater: android.view.LayoutInflater,
        group: android.view.ViewGroup
    ): ViewHolder {
        BlockTracer2.enter(8557)
        val binding = TimbreDetailHeaderBinding.inflate(inflater, group, false)
        val holder = ViewHolder(binding)
        BlockTracer2.exit(8557)
        return holder
    }

    fun releaseHolder(holder: ViewHolder) {
        BlockTracer2.enter(8559)
        // The base recycle behaviour runs first. clearBindings then drops the listener, the tag
        // views, both Glide requests and the background bitmap, so a pooled holder keeps no
        // pending request or listener from its last item.
        super.recycleViewHolder(holder)
        holder.clearBindings()
        BlockTracer2.exit(8559)
    }

    inner class ViewHolder(
        private val binding: TimbreDetailHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Built once per holder, on the first getImageOptions call. The JvmName is needed because
         * the property's default getter would compile to getImageOptions(), which clashes with the
         * function of that name below.
         */
        @get:JvmName("imageOptionsValue")
        private val imageOptions by lazy {
            BlockTracer2.enter(8546)
            BlockTracer2.enter(8545)
            val build = ImageLoaderOptions.Builder()
                .placeholder(R.drawable.icon_timbre_detail_image_placeholder)
                .error(R.drawable.icon_timbre_detail_image_placeholder)
                .build()
            BlockTracer2.exit(8545)
            BlockTracer2.exit(8546)
            build
        }

        /**
         * The in-flight Glide bitmap target is kept so that the next bind or clearBindings can
         * cancel it.
         */
        private var imageTarget: CustomTarget<Bitmap>? = null
        /**
         * This holds the pending tag-trimming listener; it is null once the listener has fired or
         * been removed.
         */
        private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

        fun bind(data: TimbreHeaderItem) {
            BlockTracer2.enter(8549)
            binding.title.text = data.title
            bindRoleTags(data.roleTags)

            // Cancel the previous item's bitmap request before resetting. Otherwise its
            // onResourceReady could still paint this item's background with the old cover's color.
            imageTarget?.let { target ->
                Glide.with(binding.root).clear(target)
            }
            imageTarget = null
            // Until the new bitmap arrives or fails, the background has no bitmap and a black
            // tint, so the previous item's picture is not shown in the meantime.
            binding.bgView.setSourceBitmap(null)
            applyMagicColor(Color.BLACK)
            // The same URL is loaded twice: here into the cover view with placeholder options, and
            // below as a raw Bitmap for the background and color.
            ImageLoader2.get().load(
                data.imageUrl,
                binding.cover,
                getImageOptions()
            )

            // This loads into a CustomTarget rather than a view, because the center-cropped bitmap
            // goes to bgView and is used for color extraction.
            Glide.with(binding.root)
                .asBitmap()
                .load(data.imageUrl)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .placeholder(R.drawable.icon_defult_timbre)
                        .error(R.drawable.icon_defult_timbre)
                )
                .into(object : CustomTarget<Bitmap>() {

                    // Nothing is undone here, because bind and clearBindings reset bgView
                    // themselves whenever they clear this target.
                    override fun onLoadCleared(placeholder: Drawable?) = Unit

                    // A failed load leaves the same state that bind sets before loading: no bitmap
                    // and a black tint.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        BlockTracer2.enter(8543)
                        binding.bgView.setSourceBitmap(null)
                        applyMagicColor(Color.BLACK)
                        BlockTracer2.exit(8543)
                    }

                    fun setBitmapResource(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        BlockTracer2.enter(8542)
                        // The color derived from the bitmap drives both the overlay tint and the
                        // magic color view.
                        val magicColor = MagicColorUtils.calculateBitmapColor(resource)
                        binding.bgView.setSourceBitmap(resource)
                        applyMagicColor(magicColor)
                        BlockTracer2.exit(8542)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        BlockTracer2.enter(8544)
                        setBitmapResource(resource, transition)
                        BlockTracer2.exit(8544)
                    }
                }.also { target ->
                    imageTarget = target
                })

            // The spacer height is set to the full screen height in pixels on every bind, for
            // example 2400 on a 2400-pixel-tall screen. Reassigning layoutParams makes the view
            // request a new layout.
            val height = DensityUtils.getScreenHeight(binding.root.context)
            binding.spacer.layoutParams = binding.spacer.layoutParams.apply {
                this.height = height
            }
            BlockTracer2.exit(8549)
        }

        fun clearBindings() {
            BlockTracer2.enter(8550)
            val previousPreDrawListener = preDrawListener
            // The isAlive check is needed because removing a listener from a dead ViewTreeObserver
            // throws IllegalStateException.
            if (previousPreDrawListener != null && binding.flowRoleTags.viewTreeObserver.isAlive) {
                binding.flowRoleTags.viewTreeObserver.removeOnPreDrawListener(previousPreDrawListener)
            }
            preDrawListener = null
            binding.flowRoleTags.removeAllViews()
            imageTarget?.let { target ->
                Glide.with(binding.root).clear(target)
            }
            imageTarget = null
            // This clears any Glide request attached to the cover view.
            Glide.with(binding.root).clear(binding.cover)
            binding.bgView.setSourceBitmap(null)
            BlockTracer2.exit(8550)
        }

        /**
         * One color feeds both the overlay and the magic color view so they stay matched; black is
         * passed as the reset value.
         */
        private fun applyMagicColor(color: Int) {
            BlockTracer2.enter(8551)
            binding.bgView.setOverlayColor(color, 0.3f)
            binding.magicColorView.setMagicColor(color)
            BlockTracer2.exit(8551)
        }

        /**
         * Tags are trimmed and empty results dropped. For example, [" Lead ", "  ", "Hero"]
         * becomes [Lead, Hero].
         */
        private fun bindRoleTags(roleTags: List<String>) {
            BlockTracer2.enter(8552)
            val normalizedTags = roleTags
                .map { it.trim() }
                .filter { it.isNotEmpty() }
            // Remove the listener from the previous bind so that a stale trim cannot run against
            // the new tags.
            val previousPreDrawListener = preDrawListener
            if (previousPreDrawListener != null && binding.flowRoleTags.viewTreeObserver.isAlive) {
                binding.flowRoleTags.viewTreeObserver.removeOnPreDrawListener(previousPreDrawListener)
            }
            preDrawListener = null

            binding.flowRoleTags.removeAllViews()
            // With no tags, the row becomes GONE and takes no space.
            if (normalizedTags.isEmpty()) {
                binding.flowRoleTags.isVisible = false
                BlockTracer2.exit(8552)
                return
            }

            // INVISIBLE still lays the row out, so the children get measured widths for
            // trimRoleTags, but the untrimmed row is never drawn.
            binding.flowRoleTags.isInvisible = true
            normalizedTags.forEach { roleTag ->
                binding.flowRoleTags.addView(createRoleTag(roleTag))
            }

            // The listener fires only once: it removes itself, clears the field and trims.
            // Returning true lets this frame draw.
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    BlockTracer2.enter(8547)
                    if (binding.flowRoleTags.viewTreeObserver.isAlive) {
                        binding.flowRoleTags.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    this@ViewHolder.preDrawListener = null
                    trimRoleTags()
                    BlockTracer2.exit(8547)
                    return true
                }
            }
            this.preDrawListener = preDrawListener
            binding.flowRoleTags.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            BlockTracer2.exit(8552)
        }

        /**
         * This runs in pre-draw, after measure. It removes ellipsized tags, keeps the longest
         * prefix that fits on one line, then shows the row or hides it as GONE if nothing is left.
         */
        private fun trimRoleTags() {
            BlockTracer2.enter(8553)
            val flowView = binding.flowRoleTags
            if (flowView.childCount == 0) {
                flowView.isVisible = false
                BlockTracer2.exit(8553)
                return
            }

            // Padding wider than the view is clamped to 0. A width of 0 means there is no room or
            // the row is not yet measured, so the row is hidden.
            val availableWidth = (flowView.measuredWidth - flowView.paddingLeft - flowView.paddingRight)
                .coerceAtLeast(0)
            if (availableWidth == 0) {
                flowView.isVisible = false
                BlockTracer2.exit(8553)
                return
            }

            // 标签文本被省略号截断时，说明它已经不能完整展示，需要直接移除，避免保留残缺内容。
            for (index in flowView.childCount - 1 downTo 0) {
                // Children that are not TextViews, or that are not laid out yet, are kept
                // unchecked.
                val child = flowView.getChildAt(index) as? TextView ?: continue
                val childLayout = child.layout ?: continue
                if (childLayout.lineCount > 0 && childLayout.getEllipsisCount(0) > 0) {
                    flowView.removeViewAt(index)
                }
            }

            if (flowView.childCount == 0) {
                flowView.isVisible = false
                BlockTracer2.exit(8553)
                return
            }

            // Tags are fitted greedily in order, margins included. With 300 available and widths
            // 120, 100 and 110: 220 fits, 330 does not, so visibleCount is 2. A later, narrower
            // tag is dropped as well.
            var usedWidth = 0
            var visibleCount = 0
            for (index in 0 until flowView.childCount) {
                val child = flowView.getChildAt(index)
                val layoutParams = child.layoutParams as? ViewGroup.MarginLayoutParams
                val childWidth = child.measuredWidth +
                    (layoutParams?.leftMargin ?: 0) +
                    (layoutParams?.rightMargin ?: 0)
                if (usedWidth + childWidth > availableWidth) {
                    break
                }
                usedWidth += childWidth
                visibleCount = index + 1
            }

            // Even the first tag does not fit, so the whole row goes.
            if (visibleCount <= 0) {
                flowView.removeAllViews()
                flowView.isVisible = false
                BlockTracer2.exit(8553)
                return
            }

            // Removing from the end keeps the remaining indices valid.
            for (index in flowView.childCount - 1 downTo visibleCount) {
                flowView.removeViewAt(index)
            }
            // Re-layout the trimmed row and reveal it; it has been INVISIBLE since bindRoleTags.
            flowView.requestLayout()
            flowView.isVisible = true
            BlockTracer2.exit(8553)
        }

        /**
         * Each tag is a single line with an end ellipsis, so an overlong tag gets truncated and is
         * then removed by trimRoleTags. The tag is 26dp high with 8dp horizontal padding.
         */
        private fun createRoleTag(text: String): TextView {
            BlockTracer2.enter(8554)
            val context = binding.root.context
            val tagView = MediumTextView(context).apply {
                this.text = text
                setTextColor(ContextCompat.getColor(context, R.color.white))
                textSize = 14f
                setIncludeFontPadding(false)
                gravity = Gravity.CENTER
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                background = ContextCompat.getDrawable(context, R.drawable.bg_timbre_detail_role_tag)
                setPadding(
                    DensityUtils.dpToPx(context, 8),
                    0,
                    DensityUtils.dpToPx(context, 8),
                    0
                )
                // MarginLayoutParams is needed for the cast in trimRoleTags, which counts this 6dp
                // right margin into each tag's width.
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dpToPx(context, 26)
                ).apply {
                    rightMargin = DensityUtils.dpToPx(context, 6)
                }
            }
            BlockTracer2.exit(8554)
            return tagView
        }

        private fun getImageOptions(): ImageLoaderOptions {
            BlockTracer2.enter(8548)
            val options = imageOptions
            BlockTracer2.exit(8548)
            return options
        }
    }
}
