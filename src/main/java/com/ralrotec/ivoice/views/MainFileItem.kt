/*
 * Shows one ExtractionFileEntity as a 102dp card with its name, type badge, import date,
 * extraction-status footer, delete button and generate entry. bind must be called for each entity:
 * it sets every view and replaces both click listeners. Clicks go to the companion handlers, which
 * first register the clicked view with ClickReporter and call reportPendingClick on every exit
 * path. A delete click reaches onItemClickListener as onItemDeselected, and a generate click
 * reaches it as onItemSelected.
 */
package com.ralrotec.ivoice.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.click.ClickReporter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.common.ResourceUtils
import app.ui.binding.CardDetailBinding
import density.DensityUtils
import app.media.task.ExtractionFileEntity

@SuppressLint("ViewConstructor")
class MainFileItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {



    companion object {

    /**
     * A fast double click is reported and then dropped. Otherwise the entity goes to
     * onItemDeselected, the same callback that removeItemAt in FileSwipMenuRecyclerView uses, and
     * the event is tracked with occasion "1".
     */
    private fun onDeleteClicked(item: MainFileItem, fileEntity: ExtractionFileEntity,view:View){
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        item.onItemClickListener?.onItemDeselected(fileEntity)
        // 埋点：文件列表-删除文件
        EventTracker.trackEvent(
            eventAction = "AC2025080712",
            eventModule = "文件列表",
            eventObject = "删除文件",
            occasionType = "1"
        )
        ClickReporter.reportPendingClick(0)
    }
    /**
     * Checks run in order: a row whose extractStatus is not 0, then a fast double click, then a
     * click that CommonUtils.shouldInterceptClick rejects. Each early return still reports the
     * pending click. For example, tapping a failed row (status 3) stops at the first check, with
     * no listener call and no event.
     */
    private fun onGenerateClicked(fileEntity: ExtractionFileEntity,item: MainFileItem,view:View) {
        ClickReporter.setPendingView(view)
        if (fileEntity.extractStatus != 0) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // 防抖：快速双击仅处理一次
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        if (CommonUtils.shouldInterceptClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        item.onItemClickListener?.onItemSelected(fileEntity)
        // 埋点：文件列表-去合成
        EventTracker.trackEvent(
            eventAction = "AC2025080710",
            eventModule = "文件列表",
            eventObject = "去合成"
        )
        ClickReporter.reportPendingClick(0)
    }
    }

    var onItemClickListener: ItemSelectionListener? = null

    val binding = CardDetailBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(102f)
        )
        setBackgroundResource(R.drawable.bg_card)
    }

    @SuppressLint("SetTextI18n")
    fun bind(entity: ExtractionFileEntity) {
        binding.mediumTitleText.text = entity.fileName
        // A value of 0 from isTxtType() selects the text icon; any other value selects the word
        // icon.
        val itemInfo = if (entity.isTxtType() == 0) R.drawable.ic_text_type else R.drawable.ic_word_type
        binding.badgeImage.setImageResource(itemInfo)
        binding.subtitleText.text = CommonUtils.formatDate(entity.importTime)
        // The footer tells a finished extraction (status 0) from a failed one (status 3); a row
        // still extracting (status 1 or 2) shows only its progress text.
        binding.footerText.isVisible = entity.extractStatus == 0 || entity.extractStatus == 3
        // Only status 0 gets the success text and colors. Statuses 1, 2 and 3 all get the failure
        // styling, but it shows only for 3 because the footer is hidden for 1 and 2.
        if (entity.extractStatus == 0) {
            binding.footerText.text = ResourceUtils.getString(R.string.extract_success)
            binding.footerText.setBackgroundResource(R.drawable.bg_corner_2)
            binding.footerText.setTextColor(ResourceUtils.getColor(R.color.text_00B32B))
        } else {
            binding.footerText.text = ResourceUtils.getString(R.string.extract_fail)
            binding.footerText.setBackgroundResource(R.drawable.bg_corner_1)
            binding.footerText.setTextColor(ResourceUtils.getColor(R.color.text_ED1818))
        }
        // The delete button shows for extractStatus 3 or for uploadStatus 5.
        binding.ivDelete.isVisible = entity.extractStatus == 3 ||entity.uploadStatus == 5


        // Both listeners are replaced on each bind, so a click always acts on the entity from the
        // latest bind.
        binding.ivDelete.setOnClickListener { view->
            onDeleteClicked(this,entity,view)
        }

        binding.root.setOnClickListener {view->
            onGenerateClicked(entity,this,view)
        }
        binding.llToGenerate.isVisible = entity.extractStatus == 0
        // For status 0, a null simpleContent shows as an empty title.
        binding.titleText.text = if (entity.extractStatus == 0) {
            entity.simpleContent ?: ""
        } else {
            if(entity.isExtractionDone()) "正在提取文字内容"
            else "失败原因:" + entity.failReason
        }

    }
}
