/*
 * Shows one tab's templates as pages in a ViewPager2, starts video synthesis for a chosen
 * character, and pages in more templates as the user reaches the end. onViewCreated sets the view
 * model's tab, builds the adapter from that tab's template ids, subscribes to the view model flows
 * and then wires the pager. Swiping to the last page, or opening a tab with no ids, calls
 * updateLoadMoreFooter, which requests the next page; the tab flow then appends the new ids or
 * offers a retry. Synthesis results come back on the event flow and open the overlay presenter,
 * which is anchored to views of the page currently shown.
 */
package com.ralrotec.ivoice.works.views.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.works.adapter.GenerateVideoPagerAdapter
import app.base.LifecycleDelegateFragment
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.utils.RatingDialogHelper
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.AfflatusTemplateLocalData
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.utils.InspirationPlayTracker
import com.ralrotec.ivoice.works.viewmodel.GenerateVideoViewModel
import com.ralrotec.ivoice.works.viewmodel.UserVipViewModel
import com.ralrotec.ivoice.works.views.view.SynthesisSubmitSuccessOverlayPresenter
import app.ui.binding3.GenerateVideoPagerBinding
import app.ui.binding2.LoadMoreFooterBinding
import density.DensityUtils
import viewmodel.Repository2
import app.common.AppContextHolder
import app.common.ResourceUtils
import copywriting.GenerateVoiceModel as GenerateVideoModel

/**
 * 模板详情页 ViewPager2 逻辑：加载当前 tabBean 的模板、切换模板时回调、加载更多 footer、合成/模板选择弹窗。
 */
class GenerateVideoPageFragment : LifecycleDelegateFragment(), AfflatusTemplatePlaybackListener {

    /**
     * Scoped to this fragment, so the tab set in onViewCreated and the synthesis and paging flows
     * belong to this page alone.
     */
    private val generateVideoViewModel: GenerateVideoViewModel by lazy {
        ViewModelProvider(this)[GenerateVideoViewModel::class.java]
    }
    /**
     * Called on every page selection with this tab and the template found at the new position,
     * which can be null.
     */
    var pageCallback: ((AfflatusTabBean, AfflatusTemplateModel?) -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null
    val userVipViewModel by lazy {
        ViewModelProvider(this)[UserVipViewModel::class.java]
    }
    private val tabBean: AfflatusTabBean by lazy {
        // A missing or wrongly typed argument falls back to the default tab rather than failing.
        arguments?.getSerializable("KEY_AFFLATUS_TEMPLATE_TAB") as? AfflatusTabBean
            ?: AfflatusTabBean.createDefault()
    }
    private val template: AfflatusTemplateModel? by lazy {
        arguments?.getSerializable("KEY_AFFLATUS_TEMPLATE") as? AfflatusTemplateModel
    }
    private val autoOpenCharacterSelector: Boolean by lazy {
        arguments?.getBoolean("KEY_AUTO_OPEN_CHARACTER_SELECTOR", false) ?: false
    }
    private lateinit var binding: GenerateVideoPagerBinding
    private lateinit var templateAdapter: GenerateVideoPagerAdapter
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    // 作品合成/模板选择弹窗（依赖 binding.root 作为锚点，在 binding 之后声明）
    private val sessionId: String = System.currentTimeMillis().toString()
    /**
     * Lazy, so binding.root is first read when the overlay is shown or reset; the anchor lambdas
     * are evaluated on each call, so they follow the page shown at that moment, falling back to
     * the pager and the footer when no page fragment is found.
     */
    private val templateSelectorView: SynthesisSubmitSuccessOverlayPresenter by lazy {
        SynthesisSubmitSuccessOverlayPresenter(
            rootView       = binding.root,
            templateAnchor = { getCurrentFragment()?.getProgressViews() ?: listOf(binding.pager) },
            tabAnchor      = { getCurrentFragment()?.getBottomBarView() ?: binding.loadMoreFooterLayout },
            titleProvider  = { getCurrentFragment()?.getCurrentTimbreName() },
            textStyle      = { SynthesisSubmitSuccessOverlayPresenter.TextStyle(
                Color.parseColor("#FAFBFF"),Color.parseColor("#80FAFBFF")) },
        )
    }

    companion object {
        fun newInstance(
            tabBean: AfflatusTabBean,
            template: AfflatusTemplateModel?,
            autoOpenCharacterSelector: Boolean = false,
        ): GenerateVideoPageFragment {
            // Keys must match the lazy reads above; the template is only stored when non-null, so
            // the template property reads back null otherwise.
            val b = Bundle().apply {
                putSerializable("KEY_AFFLATUS_TEMPLATE_TAB", tabBean)
                putBoolean("KEY_AUTO_OPEN_CHARACTER_SELECTOR", autoOpenCharacterSelector)
                template?.let { putSerializable("KEY_AFFLATUS_TEMPLATE", it) }
            }
            return GenerateVideoPageFragment().apply { arguments = b }
        }
    }

    // ---------- 合成 ----------

    override fun onTemplateCharacterSelected(
        template: AfflatusTemplateModel,
        characterId: Long,
        defaultSelectedCharacter: CharacterDetailModel?,
    ) {
        // The outcome is not returned here; it arrives on the event flow handled in
        // observeViewModel.
        generateVideoViewModel.synthesizeVideo(template, characterId, defaultSelectedCharacter)
    }

    override fun onTemplatePlaybackStateChanged(template: AfflatusTemplateModel?, state: PlaybackState) {
    }

    // ---------- 加入更多模板 ----------

    /** 把新拉取到的模板 id 追加到适配器并刷新 */
    fun appendTemplates(newData: List<Long>, needRefreshFooter: Boolean = true) {
        // Appends to the adapter's own list and redraws every page; ids already present are added
        // again.
        templateAdapter.items.addAll(newData)
        templateAdapter.notifyDataSetChanged()
    }



    // ---------- ViewPager2 + 适配逻辑 ----------

    fun getCurrentFragment(): GenerateVideoFragment? {
        // Returns null until onViewCreated has built the adapter, so the overlay anchors fall back
        // to the pager and footer before that.
        if (!::templateAdapter.isInitialized) return null
        val pos     = binding.pager.currentItem
        if (pos < 0) return null
        // Looks up the page by the tag "f" plus the item id, the form ViewPager2's
        // FragmentStateAdapter gives its fragments; for example, item id 42 gives tag "f42".
        val fragmentTag = "f${templateAdapter.getItemId(pos)}"
        return childFragmentManager.findFragmentByTag(fragmentTag) as? GenerateVideoFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GenerateVideoPagerBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onDestroyView() {
        // Removes the callback registered in setupPager so it stops firing once this view is gone.
        pageChangeCallback?.let { binding.pager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        // 重置作品合成/模板选择弹窗
        templateSelectorView.reset()
        // Reports the play time gathered under this fragment's session id when the view is torn
        // down.
        InspirationPlayTracker.reportPlayDurations(sessionId, true)
        // Restores a transparent status bar with light styling on the host activity when the
        // page's view goes away.
        StatusBarUtils.makeStatusBarTransparent(requireActivity())
        StatusBarUtils.setActivityLightStatusBar(requireActivity())
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.getActivityStatusBarMode(requireActivity())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        generateVideoViewModel.setTabId(tabBean.id)
        // The start position is only worked out when auto-opening was requested and a template was
        // passed; indexOfFirst also yields -1 when the id is not in the tab, e.g. ids [5, 9, 12]
        // with template 9 give 1, with template 7 give -1.
        val position = if (autoOpenCharacterSelector && template != null) {
            generateVideoViewModel.getCurrentTab().getTemplateIds().indexOfFirst { it == template!!.id }
        } else {
            -1
        }
        templateAdapter = GenerateVideoPagerAdapter(
            this,
            generateVideoViewModel.getCurrentTab().getTemplateIds().toList(),
            this@GenerateVideoPageFragment,
            position,
        )
        binding.loadMoreFooterLayout.applyLightTheme()
        // Observers are attached before the pager is wired and before any fetch starts, so the
        // first tab result is not missed.
        observeViewModel()
        setupPager()
        // A tab that nothing has loaded yet (the home card opens it so) fetches its first page.
        if (templateAdapter.itemCount == 0) updateLoadMoreFooter()
    }

    // ---------- 页面内事件绑定 ----------
    fun applyWindowSettings() {
        try {
            // Any exception, including a host that is not a BaseActivity, is caught so the
            // synthesis success handling carries on.
            RatingDialogHelper.handleRatingEvent(0)
            RatingDialogHelper.showRatingIfNeeded(requireActivity() as BaseActivity)
        } catch (e: Throwable) {
        }
    }

    private fun updateLoadMoreFooter() {
        val currentTab = generateVideoViewModel.getCurrentTab()
        // On the last page the footer is hidden and its bottom padding removed, so no further
        // request is made.
        if (currentTab.isNoMoreData()) {
            // 不能再拉取了
            binding.pager.setPadding(0,0,0,0)
            binding.loadMoreFooterLayout.visibility = View.GONE
        } else {
            // The 48dp bottom padding keeps the footer from covering the pager; the request's
            // result is handled by the tab flow observer, which hides the footer on success or
            // turns it into a retry button on failure.
            binding.pager.setPadding(0,0,0,DensityUtils.dpToPx(48f))
            binding.loadMoreFooterLayout.visibility = View.VISIBLE
            binding.loadMoreFooterLayout.binding.pbLoading.visibility = View.VISIBLE
            binding.loadMoreFooterLayout.binding.tvLoadMore.text =
                ResourceUtils.getString(R.string.text_works_generatevideopagefragment_text_002)
            // 尝试拉取
            generateVideoViewModel.refreshTab(false, tabBean.id)

            binding.loadMoreFooterLayout.visibility = View.VISIBLE
        }
    }

    fun observeViewModel() {
        // LOADING shows the progress dialog; every other status dismisses it first.
        bindFlow(this, generateVideoViewModel.getEventFlow()) { repo ->
            if (repo.status == RepStatus.LOADING) {
                showProgress()
            } else {
                dismissProgress()
                if (repo.status == RepStatus.SUCCESS) {
                    applyWindowSettings()
                    val bean = repo.data as GenerateVideoModel?
                    val count = bean?.inProgressTaskCount
                    // The in-progress task count may be null when the result carries no data; it
                    // is passed on to the overlay unchanged.
                    templateSelectorView.show(count)
                    // 手动重置数据
                    generateVideoViewModel.getEventFlow().value = Repository2.idle()
                } else {
                    // The idle value set after a success also comes through this branch; a toast
                    // appears only when a non-empty message is present.
                    val code = repo.message ?: ""
                    if (code.isNotEmpty()) {
                        ToastUtils.showShortSafe(AppContextHolder.getContext(), code)
                    }
                }
            }
        }
        bindFlow(this, generateVideoViewModel.getTabFlow()) {
            if (it.status == RepStatus.SUCCESS) {
                binding.pager.setPadding(0,0,0,0)
                binding.loadMoreFooterLayout.visibility = View.GONE
                // Only the ids waiting to be handled are appended, not the tab's full list, so
                // pages the adapter already has are not repeated.
                val afflatusTemplateLocalData = it.data as AfflatusTemplateLocalData?
                appendTemplates(afflatusTemplateLocalData?.getWaitHandlerTemplateIds() ?: emptyList())
            } else if (it.status == RepStatus.FAILED) {
                binding.loadMoreFooterLayout.visibility = View.VISIBLE
                binding.loadMoreFooterLayout.binding.pbLoading.visibility = View.GONE
                binding.loadMoreFooterLayout.binding.tvLoadMore.text = ResourceUtils.getString(R.string.text_works_generatevideopagefragment_text_001)
                // Each failure sets the click handler again; a tap repeats the whole footer step,
                // including the last-page check.
                CommonUtils.setSafeClickListener(binding.loadMoreFooterLayout) {
                    updateLoadMoreFooter()
                }
            }
        }
    }

    // ---------- 页面内事件绑定 2 ----------

    fun setupPager() {
        try {
            binding.pager.adapter = templateAdapter
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // This local template shadows the fragment's argument template and is looked
                    // up by position in the manager's data for this tab.
                    val template = AfflatusTemplateManager.getLocalData(tabBean.id).getTemplateAt(position)
                    pageCallback?.invoke(tabBean, template)

                    AfflatusTemplateManager.setCurrentTabId(position)
                    // 判断是不是最后一个位置
                    if (this@GenerateVideoPageFragment::templateAdapter.isInitialized) {
                        // Reaching the final page starts the next fetch, e.g. with 10 items,
                        // selecting position 9 calls updateLoadMoreFooter.
                        if (position == templateAdapter.itemCount - 1) {
                            updateLoadMoreFooter() // 刷新加载
                        }
                    }
                    // 新页面开始计时
                    template?.let { InspirationPlayTracker.markPlayStart(sessionId, it.id) }
                }
            }.also { binding.pager.registerOnPageChangeCallback(it) }

            // 定位首次展示位置
            template?.let {
                val index = generateVideoViewModel.getCurrentTab().getTemplateIds().indexOfFirst { id -> id == it.id }
                // Jumps without animation; if the passed template is not among the tab's ids, the
                // pager stays on its first page.
                if (index != -1) binding.pager.setCurrentItem(index, false)
            }
        } catch (e: Throwable) {
        }
    }
}

// The members this file reads in the getter form; the classes hold them as properties.
private val GenerateVideoPagerBinding.pager get() = viewPager
private val LoadMoreFooterBinding.tvLoadMore get() = tvLoadMoreText
private fun GenerateVideoViewModel.getCurrentTab() = currentTab
private fun GenerateVideoViewModel.getEventFlow() = eventFlow
private fun GenerateVideoViewModel.getTabFlow() = tabFlow
/**
 * All ids known for the tab, used to build the adapter and to find start positions.
 */
private fun AfflatusTemplateLocalData.getTemplateIds(): List<Long> = allAfflatusTemplateIDList
private fun AfflatusTemplateLocalData.isNoMoreData() = isLastPage
/**
 * The ids from the latest fetch that the tab flow's success branch appends to the adapter.
 */
private fun AfflatusTemplateLocalData.getWaitHandlerTemplateIds(): List<Long> = waitHandlerAfflatusTemplateIdList
/**
 * These page views serve as the overlay's anchors for the current page.
 */
private fun GenerateVideoFragment.getProgressViews() = progressViews
private fun GenerateVideoFragment.getBottomBarView() = bottomBarView
private fun GenerateVideoFragment.getCurrentTimbreName() = currentTimbreName
