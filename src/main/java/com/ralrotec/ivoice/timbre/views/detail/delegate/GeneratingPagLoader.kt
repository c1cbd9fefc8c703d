/*
 * Attaches the looping generating-state PAG animation from assets to a PAGView. It then widens the
 * view to match the animation's aspect ratio at the view's set height. If the asset fails to load,
 * the view is left unchanged.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.view.ViewGroup
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import org.libpag.PAGView
import kotlin.math.roundToInt

/**
 * 生成态 PAG 动效的资产路径。
 */
private const val GENERATING_PAG_ASSET = "character_detail_ai_copy_generating.pag"

/**
 * 为当前 PAGView 挂载生成态 PAG 动效。
 *
 * 等比缩放、循环播放，并按动画宽高比以当前 View 高度回写 View 宽度。
 */
fun PAGView.applyGeneratingAnimation() {
    BlockTracer2.enter(7603)

    val file = PAGFile.Load(context.assets, GENERATING_PAG_ASSET)
    if (file == null) {
        BlockTracer2.exit(7603)
        return
    }

    composition = file
    setScaleMode(PAGScaleMode.LetterBox)
    setRepeatCount(0)

    val animationHeight = file.height()
    // This reads the layout-param height, not the measured height. MATCH_PARENT and WRAP_CONTENT
    // are negative, so they skip resizing.
    val containerHeight = this.layoutParams.height
    if (animationHeight > 0 && containerHeight > 0) {
        val layoutParams = this.layoutParams as ViewGroup.LayoutParams
        // For example, a 300x100 animation in a 60 px high container gives a width of 60 × 300 /
        // 100 = 180 px.
        val pixelSize = containerHeight.toFloat() * file.width() / animationHeight
        layoutParams.width = pixelSize.roundToInt()
        this.layoutParams = layoutParams
    }

    BlockTracer2.exit(7603)
}
