/*
 * A list row that shows one template model and reports taps on itself, together with the bound
 * model and its position, to a listener. The binding inflates its children into this layout.
 * bind() fills the texts and both images and stores the model and position. The click handler
 * reads those stored fields only when a tap happens, so a tap before the first bind() does
 * nothing.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.ui.binding.ItemTextBinding
import app.common.ResourceUtils
import density.DensityUtils

class AfflatusTemplateItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val binding: ItemTextBinding =
        ItemTextBinding.inflate(LayoutInflater.from(context), this)

    var listener: AfflatusTemplateListener? = null
    var afflatus: AfflatusTemplateModel? = null
    /**
     * Stays -1 until bind() runs and is passed on unchanged to the listener.
     */
    var position: Int = -1

    init {
        // Each item fills the row width.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f))
        // Reads the fields at tap time, so a reused row reports the model from its latest bind().
        setSafeClickListener {
            afflatus?.let { model ->
                listener?.onTemplateClick(this, model, position)
            }
        }
    }

    fun bind(afflatus: AfflatusTemplateModel, position: Int) {
        this.afflatus = afflatus
        this.position = position
        binding.title.text = afflatus.templateName
        binding.caption.text = ResourceUtils.getString(R.string.use_num, afflatus.useNum)
        // A null timbre name sets an empty subtitle, so text from an earlier bind on a reused row
        // does not remain.
        binding.subtitle.text = afflatus.officialTimbreName ?: ""
        ImageLoader2.getInstance().displayImage(afflatus.coverUrl ?: "", binding.icon, coverUrlImageOption)
        ImageLoader2.getInstance().displayImage(
            afflatus.officialTimbreCoverUrl ?: "",
            binding.avatar,
            timbreImageOption
        )
    }

    /**
     * Built on first use and then reused by every later bind() on this view.
     */
    val coverUrlImageOption by lazy {
        ImageLoaderOptions.Builder().centerCrop().roundCorner(DensityUtils.dpToPx(16f))
            .placeholder(R.drawable.pic_grade_02).error(R.drawable.pic_grade_02)
            .animation(R.anim.fade_in).build()
    }

    val timbreImageOption by lazy {
        ImageLoaderOptions.Builder().centerCrop().circle().build()
    }

}
