package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Lifecycle
import animation.PopupPositioner
import app.base.LifecycleDelegateFragment
import app.timbre.binding.TimbreCategoryContentBinding
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.utils.bindFlowWithState
import com.ralrotec.ivoice.utils.dpToPx
import app.common.ResourceUtils
import app.filepicker.FilePickerLauncherProvider
import kotlin.math.min
import paging.LoadMoreFooter
import playback.PlaybackListener

/**
 * 音色分类内容页面
 */
class TimbreCategoryContentFragment : LifecycleDelegateFragment(),
    PlaybackListener, FilePickerLauncherProvider {

    private var binding: TimbreCategoryContentBinding? = null

    // 数据类型
    private var showType: TimbreShowTypeEnum? = null
    private var applyType: TimbreApplyTypeEnum? = null

    /** 当前分类 */
    private var category: TimbreCategoryModel? = null

    private var categoryTimbreId: Long = 0

    /** 是否为活动模式分类 */
    private var isActivityMode = false

    /** 是否显示克隆音色入口 */
    private var actionButtonsVisible = false

    private var isFirstLoad = false

    private var hasLoadedData = false

    private var actionButtonsUpdatePending = false

    /** 数据是否已加载完成 */
    private var dataLoaded = false

    private var contentLoaded = false

    /** 等待选中的角色ID */
    private var pendingCharacterId: Long? = null

    // 列表适配器
    private val adapter by lazy { createAdapter() }

    /** 按角色ID缓存的对话朗读音色 */
    private val optionsCache: MutableMap<Long, List<CharacterTimbre>> = mutableMapOf()

    fun observeCollectedOfficialCharacters() {
        if (!isActivityMode || showType != TimbreShowTypeEnum.ACTIVITY) return

        val collectedSource = getCharacterDataManager() ?: getViewModel()

        requestCollectedCharacters()
        // 仅观察已收藏的官方角色
        bindFlowWithState(
            collectedSource.observeTimbreCharacters(),
            Lifecycle.State.RESUMED,
        ) { result ->
            if (binding == null) {
                // Emissions that arrive after the view binding is cleared are dropped.
                return@bindFlowWithState
            }

            val list = result.data.orEmpty()

            // Only official, favorited characters are kept. distinctBy keeps the first entry for
            // each id.
            setAvailableOptions(
                list.filter { it.isOfficial && it.isFavorite }
                    .distinctBy { it.id },
            )
            // The list is re-emitted only after the first successful load, so it never replaces
            // the loading state early.
            if (dataLoaded) {
                onTimbresLoaded(getTimbreOptions())
            }
        }
    }

    /** 观察我的角色数据，根据加载状态刷新列表 */
    fun observeMyCharacterData() {
        bindFlowWithState(
            getViewModel().observeUserCharacters(),
            Lifecycle.State.RESUMED
        ) {
            when (it.status) {
                RepStatus.LOADING -> {
                    // While paging or pulling to refresh, only the refresh indicator is stopped,
                    // and the full loading view is not shown.
                    if (isLoadingMore) {
                        getBinding().swipeRefresh.finishRefresh()
                        return@bindFlowWithState
                    }
                    if (isRefreshing) {
                        getBinding().swipeRefresh.finishRefresh()
                        return@bindFlowWithState
                    }
                    showLoading()
                }

                RepStatus.SUCCESS -> {
                    isLoadingMore = false
                    dataLoaded = true
                    refreshContent()
                    refreshLayout()
                    val list = it.data ?: emptyList()
                    setTimbreOptions(list)
                    onTimbresLoaded(getTimbreOptions())
                }
                RepStatus.FAILED -> {
                    isLoadingMore = false
                    // A failure after data has loaded keeps the current list, and the error view
                    // appears only on the first load.
                    if (!dataLoaded) {
                        showErrorView { reloadMyCharacters() }
                    }
                }
                else -> {}
            }
            // The refresh indicator is stopped after SUCCESS, FAILED, other statuses and the plain
            // loading path.
            getBinding().swipeRefresh.finishRefresh()
        }
    }

    /**
     * 加载角色可用的对话朗读音色，结果按角色ID缓存
     */
    suspend fun loadDialogReadingOptions(character: CharacterModel): List<CharacterTimbre> {
        // Only a non-empty cached list is returned. An empty entry (line 148) causes a fresh fetch
        // on the next call, so an earlier empty result is retried.
        optionsCache[character.id]?.takeIf { it.isNotEmpty() }?.let { return it }
        val options = getViewModel()
            .getDialogReadingOptions(character, applyType)
            // 过滤无效数据
            .filter { it.timbreId > 0 && it.previewAudioUrl.isNotBlank() }
        if (options.isNotEmpty()) {
            optionsCache[character.id] = options
            return options
        }
        optionsCache[character.id] = emptyList()
        return emptyList()
    }

    /**
     * 生成对话朗读选项的唯一标识
     */
    fun dialogReadingKey(characterId: Long, timbreId: Long): String {
        // For example, character 5 with timbre 12 gives "dialog-reading-5-12".
        return "dialog-reading-${characterId}-${timbreId}"
    }

    fun createPageParams(): LoadMoreFooter {
        // Dialog lists page 20 items at a time, and other types page 6.
        val pageSize = if (showType == TimbreShowTypeEnum.DIALOG) {
            20
        } else {
            6
        }
        return LoadMoreFooter(pageSize = pageSize)
    }

    /** 强制刷新当前分类的角色数据 */
    fun reloadCharactersForced() {
        isFirstLoad = true
        // Activity categories pass a null apply type; other show types filter by applyType.
        // Passing true makes this a forced load.
        getViewModel().loadCategoryCharacters(category, true, if (showType == TimbreShowTypeEnum.ACTIVITY) null else applyType)
    }

    /**
     * 加载当前分类的角色数据
     */
    fun reloadCharacters() {
        isFirstLoad = false
        // Same load, not forced, and it resets isFirstLoad so pending selection needs the id in
        // the list.
        getViewModel().loadCategoryCharacters(category, false, if (showType == TimbreShowTypeEnum.ACTIVITY) null else applyType)
    }

    /**
     * 去掉创作入口，需要时在最前面加入克隆音色入口
     */
    fun filterCharacterItems(list: List<CharacterModel>): List<CharacterModel> {
        // Create entries are always removed. The clone entry is added first only when
        // actionButtonsVisible is set.
        val filtered = list.filter { !it.isCreateEnter }
        if (!actionButtonsVisible) {
            return filtered
        }
        return buildList(filtered.size + 1) {
            add(
                CharacterModel(
                    name = ResourceUtils.getString(R.string.text_timbre_activity_clone_timbre_text_001),
                    isCloneEnter = true
                )
            )
            addAll(filtered)
        }
    }

    /**
     * 在列表最前面加入头部条目（如果有）
     */
    fun withHeaderItem(dataList: List<CharacterModel>): List<Any> {
        val result = mutableListOf<Any>()
        val header = createHeaderItem()
        if (header != null) {
            result.add(header)
        }
        result.addAll(dataList)
        return result
    }

    fun calculateListHeight(isShow: Boolean, size: Int): Int {
        // 列表高度：基础高度加上每行高度，不超过最大高度
        val height = getBinding().root.dpToPx(172)
        val refresh = getBinding().root.dpToPx(47)
        val filter2 = getBinding().root.dpToPx(51)
        // Worked example: 47dp plus 51dp per row, capped at 172dp. Two rows give 47 + 102 = 149dp.
        // Three rows give 200dp, which is capped to 172. When isShow is true, one row is always
        // used, and an empty list still counts as one row.
        return min(height, refresh + filter2 * (if (!isShow) size.coerceAtLeast(1) else 1))
    }

    fun updateListIfSelected(dataList: List<Any>) {
        if (showType != TimbreShowTypeEnum.DIALOG) return
        val pendingId = pendingCharacterId ?: return

        // 非刷新加载时，只有列表中包含待选中角色才处理
        if (!isFirstLoad && dataList.none { it is CharacterModel && it.id == pendingId }) {
            return
        }

        selectPendingCharacter(dataList)
    }

    fun getViewBounds(view: View): Rect {
        return PopupPositioner.getViewBounds(view)
    }

    fun clearViewBounds(view: View) {
        PopupPositioner.clearViewBounds(view)
    }

    fun refreshMyCharacters() {
        getViewModel().loadMyCharacters()
    }
}
