/*
 * Fills the redeem-success card's PAG template and sets up its single playback. PagEffects
 * forwards to private helpers: text entries go through setText in a crossed slot order, a Bitmap
 * becomes a PAGImage for an image slot, and a UI model is trimmed into RedeemSuccessCardContent.
 * prepareForSinglePlay sets a composition or asset path, limits playback to one run and pins the
 * view at a target progress from a listener. The trailing extension functions only call through to
 * these.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.graphics.Bitmap
import com.ralrotec.ivoice.utils.logErrorWithTag
import org.libpag.PAGComposition
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGView

/**
 * 兑换成功卡片特效核心逻辑。
 */
object PagEffects {

    fun applyTexts(file: PAGFile, content: List<String>) {
        replaceTexts(file, content)
    }

    fun replaceImage(file: PAGFile, index: Int, bitmap: Bitmap?) {
        applyImage(file, index, bitmap)
    }

    fun toCardContent(model: RedeemSuccessDialogUiModel): RedeemSuccessCardContent = buildCardContent(model)
}

/**
 * 替换模板中的文本图层，保留空字符串的空缺占位。
 */
private fun replaceTexts(file: PAGFile, texts: List<String>) {
    // The slots are crossed: the first entry goes to text layer 1 and the second to layer 0. A
    // missing entry becomes empty text, so a short list blanks that layer instead of keeping the
    // template's text.
    setText(file, 1, texts.getOrNull(0), allowEmpty = true)
    setText(file, 0, texts.getOrNull(1), allowEmpty = true)
}

/**
 * 将动画配置为单次播放，播放到目标进度后锁定在指定帧。
 */
fun prepareForSinglePlay(
    view: PAGView,
    assetName: String? = null,
    composition: PAGComposition? = null,
    targetProgress: Double = 1.0,
    onFinished: ((PAGView) -> Unit)? = null,
    onProgress: ((PAGView) -> Unit)? = null,
) {
    val hasComposition = composition != null
    // A composition wins over assetName; with neither, the view is stopped and no listener is
    // added.
    if (hasComposition) {
        view.composition = composition
    } else {
        if (assetName.isNullOrBlank()) {
            logErrorWithTag("RedeemSuccessDialogFragment", "prepareForSinglePlay 缺少 composition 和 assetName，跳过播放")
            view.stop()
            return
        }
        view.path = "assets://$assetName"
    }
    view.setRepeatCount(1)
    // Set only by the early stop in onAnimationUpdate.
    var completed = false
    view.addListener(object : PAGView.PAGViewListener {
        override fun onAnimationStart(view: PAGView) = Unit

        // The seek and the callback run only when no early stop happened, so an early stop is
        // neither re-applied nor reported a second time here.
        override fun onAnimationEnd(view: PAGView) {
            if (!completed) {
                view.progress = targetProgress
                view.flush()
                onFinished?.invoke(view)
            }
        }

        override fun onAnimationCancel(view: PAGView) = Unit

        override fun onAnimationRepeat(view: PAGView) = Unit

        override fun onAnimationUpdate(view: PAGView) {
            // The early stop applies only below 1.0; with 0.6, the first update at or past 0.6
            // stops the view and pins it at exactly 0.6. At 1.0 the seek happens in onAnimationEnd
            // instead. Updates that do not stop go to onProgress.
            if (!completed && targetProgress < 1.0 && view.progress >= targetProgress) {
                completed = true
                view.stop()
                view.progress = targetProgress
                view.flush()
                onFinished?.invoke(view)
            } else {
                onProgress?.invoke(view)
            }
        }
    })
    // Leaves the view stopped; nothing here starts playback, so the caller must start it.
    view.stop()
}

/**
 * 更新 PAG 文件中的文本图层。
 */
private fun setText(file: PAGFile, index: Int, value: String?, allowEmpty: Boolean = false) {
    // An out-of-range index, or any index when the file has no text layers, is ignored.
    if (index !in 0 until file.numTexts()) return
    // Null and whitespace-only values both become "", which is written only when allowEmpty is
    // set.
    val sanitized = value?.trim().orEmpty()
    if (sanitized.isEmpty() && !allowEmpty) return
    // The layer's own text data is fetched and only its text is changed before it is written back.
    val textData = file.getTextData(index) ?: return
    textData.text = sanitized
    file.replaceText(index, textData)
}

/**
 * 将 Bitmap 替换到指定图片槽位。
 */
private fun applyImage(file: PAGFile, index: Int, bitmap: Bitmap?) {
    // A null bitmap or an out-of-range slot leaves the image unchanged without logging; only a
    // failed PAGImage creation is logged.
    if (index !in 0 until file.numImages() || bitmap == null) return
    val pagImage = PAGImage.FromBitmap(bitmap) ?: run {
        logErrorWithTag("RedeemSuccessDialogFragment", "兑换成功卡片头像替换失败，无法创建 PAGImage")
        return
    }
    file.replaceImage(index, pagImage)
}

/**
 * 将 UI 模型转换为卡片内容。
 */
private fun buildCardContent(model: RedeemSuccessDialogUiModel): RedeemSuccessCardContent {
    val role = model.roleName.trim()
    // Tags are trimmed and blank ones dropped, so ["  a ", " "] becomes ["a"].
    val tags = model.tags.map { it.trim() }.filter { it.isNotEmpty() }
    return RedeemSuccessCardContent(
        roleName = role,
        tags = tags,
        avatarUrl = model.avatarUrl.trim()
    )
}

/**
 * The dialog's form of [prepareForSinglePlay]: an asset by name, or a loaded file, played once up
 * to [progress].
 */
@JvmName("prepareViewForSinglePlay")
fun PAGView.prepareForSinglePlay(
    assetName: String? = null,
    pagFile: PAGComposition? = null,
    progress: Double = 1.0,
    onFinished: ((PAGView) -> Unit)? = null,
    onProgressUpdate: ((PAGView) -> Unit)? = null,
) = prepareForSinglePlay(
    view = this,
    assetName = assetName,
    composition = pagFile,
    targetProgress = progress,
    onFinished = onFinished,
    onProgress = onProgressUpdate,
)

fun PAGFile.applyTexts(content: List<String>) = PagEffects.applyTexts(this, content)

fun PAGFile.replaceImageWithBitmap(index: Int, bitmap: Bitmap?) = PagEffects.replaceImage(this, index, bitmap)

fun RedeemSuccessDialogUiModel.toCardContent(): RedeemSuccessCardContent = PagEffects.toCardContent(this)

/**
 * No allowEmpty is passed, so a blank value keeps the template text here, unlike in applyTexts.
 */
fun PAGFile.setText(index: Int, value: String?) = setText(this, index, value)
