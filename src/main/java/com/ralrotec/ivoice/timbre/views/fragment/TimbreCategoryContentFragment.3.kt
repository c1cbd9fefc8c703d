package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.CloneWayDialogHost
import app.base.LifecycleDelegateFragment
import app.filepicker.FilePickerLauncherProvider
import app.home.RecommendCharacterKeyModel
import app.timbre.binding.TimbreCategoryContentBinding
import animation.PopupPositioner
import bg.PlaybackListener
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.utils.dpToPx
import com.ralrotec.ivoice.utils.tracker.EventTracker
import ef.MultiTypeAdapter
import timbre.dialog.RecommendKeyDelegate
import timbre.dialog.LanriTro

/**
 * 角色库分类内容页。
 *
 * Dialog 模式下它也承担音色朗读弹窗的展示逻辑。
 */
class TimbreCategoryContentFragment : LifecycleDelegateFragment(), PlaybackListener, FilePickerLauncherProvider {

    private var pendingCharacterId: Long? = null
    private var popupWindow: PopupWindow? = null
    private var dataSource: LanriTro? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null
    private var popupPanelView: View? = null
    @JvmField
    var binding: TimbreCategoryContentBinding? = null

    override val viewModel: DefaultTimbreDataManagerViewModel by viewModels()

    var hasLoadedData: Boolean = false
    private var isEmptyState = false
    private var isActivityMode = false
    private val adapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val seenTermTexts = mutableSetOf<CharSequence>()
    private var showType: TimbreShowTypeEnum = TimbreShowTypeEnum.DIALOG
    private val selectedDialogTimbres = mutableMapOf<Long, CharacterTimbre>()

    private val popupMargin: PopupPositioner.ShadowPadding
        get() {
            // Shadow padding in px is recomputed on every access and needs a live binding.
            val viewDpToPxInt = requireBinding().root.dpToPx(12)
            val viewDpToPxInt2 = requireBinding().root.dpToPx(20)
            val viewDpToPxInt3 = requireBinding().root.dpToPx(3)
            return PopupPositioner.ShadowPadding(viewDpToPxInt, viewDpToPxInt2, viewDpToPxInt3)
        }

    private val layoutConfig: PopupPositioner.Config = PopupPositioner.Config(
        totalWidthDp = 240f,
        totalHeightDp = 172f,
        closeHeight = 172,
        contentGap = 0,
        contentMarginPx = 0,
        isExactWidth = true,
        maxLines = 0
    )

    private fun onRecommendKeyClick(model: RecommendCharacterKeyModel, view: View) {
        // An unparsable keyword or a parent that is not TimbreSourceFragment drops the click
        // before any click event is reported.
        val key = RecommendKeyDelegate.parseKey(model.keyword) ?: return
        val sourceFragment = parentFragment as? TimbreSourceFragment ?: return
        EventTracker.reportClick("AC2026050813", "角色库", "角色词条", content = key)
        when (showType) {
            TimbreShowTypeEnum.ACTIVITY -> {
                sourceFragment.openWithKey(requireContext(), key)
            }
            TimbreShowTypeEnum.DIALOG -> {
                // 宿主提供了回调时交给宿主处理，否则直接应用词条原文
                val callback = sourceFragment.onKeySelected
                if (callback != null) {
                    callback(key)
                } else {
                    sourceFragment.applyKeyword(model.keyword)
                }
            }
        }
    }

    private fun onRecommendKeyExposed(model: RecommendCharacterKeyModel) {
        // Dedupe uses the label, or the keyword when the label is blank, but the reported content
        // is always the trimmed keyword.
        var text: CharSequence = model.label.trim()
        if (text.isEmpty()) {
            text = model.keyword.trim()
        }
        if (text.isEmpty()) return
        // 每个词条只上报一次曝光
        if (!seenTermTexts.add(text)) return
        val keyword = model.keyword.trim().takeIf { it.isNotEmpty() } ?: return
        EventTracker.reportExposure("EE2026050801", "角色库", "角色词条", content = keyword)
    }

    private fun linkCharacterDelegate(position: Int, item: CharacterModel): Int {
        // Create-entry items map to view type 0; all other characters map to 1.
        return if (!item.isCreateEnter) 1 else 0
    }

    private fun isSelectableCharacter(item: Any): Boolean {
        return item is CharacterModel && !item.isCreateEnter
    }

    /**
     * Content size is applied first so the positioner works with the measured width and height.
     */
    private fun onReadingPopupMeasured(width: Int, popupWindow: PopupWindow, anchorBounds: Rect, height: Int) {
        setContentSize(width, height)
        showPopupAt(popupWindow, anchorBounds, width, height)
    }

    private fun onCreateEntryClicked() {
        openCreateTimbre()
    }

    private fun onCharacterClick(character: CharacterModel) {
        handleCharacterPrimaryAction(character)
    }

    private fun onCharacterFavoriteClick(character: CharacterModel) {
        // Passes the target favorite state followed by the current one.
        refreshCharacters(character.id, !character.isFavorite, character.isFavorite)
    }

    private fun onCharacterSecondaryClick(character: CharacterModel) {
        handleCharacterSecondaryAction(character)
    }

    private fun onCharacterReadingClick(anchor: View, character: CharacterModel) {
        toggleDialogReadingPopup(anchor, character)
    }

    private fun isCharacterSelected(character: CharacterModel): Boolean {
        return isCurrentCharacter(character)
    }

    private fun onCreateButtonClick(view: View) {
        openCreateTimbre()
    }

    private fun openCreateTimbre() {
        // Does nothing when the fragment is detached.
        val context = context ?: return
        if (TimbreLibFragment.isCreateBlocked(context)) return
        CloneWayDialogHost.show(
            this,
            if (showType == TimbreShowTypeEnum.ACTIVITY) "音色库" else "音色半弹窗",
            0L
        )
    }

    private fun dismissReadingPopup() {
        popupWindow?.dismiss()
    }

    private fun showPopupAt(popupWindow: PopupWindow, anchorBounds: Rect, width: Int, height: Int) {
        PopupPositioner.show(requireBinding().root, popupWindow, anchorBounds, width, height, popupMargin, layoutConfig)
    }

    /** 懒加载朗读选项弹窗，首次调用时创建并缓存。 */
    private fun getReadingPopup(): PopupWindow {
        // Built once and cached. The option list, skeleton, panel and adapter fields are only
        // assigned here, so they stay null until the first popup is requested.
        popupWindow?.let { return it }
        val contentView = layoutInflater.inflate(R.layout.layout_timbre_dialog_reading_popup, null)
        val optionsView = contentView.findViewById<RecyclerView>(R.id.rvReadingOptions)
        val skeletonView = contentView.findViewById<View>(R.id.layoutLoadingSkeleton)
        val collapseView = contentView.findViewById<View>(R.id.layoutCollapse)
        val panelView = contentView.findViewById<View>(R.id.layoutDialogReadingPopupPanel)
        val lanriTro = LanriTro()
        lanriTro.setOnTimbreClickListener { timbre: CharacterTimbre -> onDialogTimbreClick(timbre) }
        lanriTro.setOnTimbrePlayListener { timbre: CharacterTimbre -> onDialogTimbrePlay(timbre) }
        optionsView.layoutManager = LinearLayoutManager(optionsView.context)
        optionsView.adapter = lanriTro
        recyclerView = optionsView
        loadingView = skeletonView
        popupPanelView = panelView
        collapseView.setOnClickListener { onCollapseClick(it) }
        // Same 240×172 dp size as layoutConfig; change both together.
        val width = requireBinding().root.dpToPx(240)
        val height = requireBinding().root.dpToPx(172)
        // Focusable, so the popup takes key and touch input while shown. The transparent
        // background together with isOutsideTouchable lets a tap outside dismiss it.
        val readingPopup = PopupWindow(contentView, width, height, true)
        readingPopup.setBackgroundDrawable(ColorDrawable(0))
        readingPopup.isOutsideTouchable = true
        readingPopup.setOnDismissListener { onReadingPopupDismiss() }
        dataSource = lanriTro
        popupWindow = readingPopup
        return readingPopup
    }

    private fun reload(markEmpty: Boolean) {
        // A true argument sets the empty flag, but a false one never clears it.
        if (markEmpty) {
            isEmptyState = true
        }
        if (isActivityMode) {
            loadActivityCharacters()
        } else {
            loadDialogCharacters()
        }
    }

    private fun refreshDialogSelection() {
        // No-op once the view is gone or outside dialog mode.
        if (binding == null || showType != TimbreShowTypeEnum.DIALOG) return
        // The list refreshes even when no character is pending; only the timbre highlight needs
        // pendingCharacterId.
        adapter.notifyDataSetChanged()
        val characterId = pendingCharacterId ?: return
        dataSource?.updateSelectedTimbre(selectedTimbreIdOf(characterId))
    }

    private fun rememberSelectedTimbre(model: CharacterModel) {
        // A character without a selected timbre keeps any entry stored earlier for its id.
        val selectedTimbre = model.selectedTimbre ?: return
        selectedDialogTimbres[model.id] = selectedTimbre
    }
}
