/*
 * Renders a home-feed row holding a tab strip over a ViewPager of character categories, where each
 * page is its own MainHomeCharacterLibraryRv list. The delegate keeps the most recently created
 * holder and forwards the loading, empty, content and page-selection calls to it. The holder
 * builds one list per category and fills each with skeleton items at once. It then links the pager
 * to the TabLayout and calls the load callback for the current category whenever CacheManager
 * reports that category has never loaded. Tabs get custom styled views, and a quick second tap on
 * the selected tab scrolls its list back to the top.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.TabsPagerBinding
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.view.widget.nestedrv.ChildRecyclerView
import com.ralrotec.ivoice.utils.CacheManager
import com.ralrotec.ivoice.views.MainHomeCharacterLibraryRv
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemDelegate
import density.DensityUtils
import app.home.MainHomeCategoriesModel
import skeleton.SkeletonFactory

class CharacterCategoryDelegate(
    private val onItemAction: ((isLoadMore: Boolean, categoryId: Long) -> Unit)?,
    private val exposureKeysProvider: () -> MutableSet<String>,
) : ItemDelegate() {
    /**
     * Only the holder from the latest createHolder call; every forwarding method below does
     * nothing while this is null.
     */
    private var currentHolder: CategoryViewHolder? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts are unchecked, so a holder or item of another type throws ClassCastException.
        bind(holder as CategoryViewHolder, item as MainHomeCategoriesModel)
    }

    fun getCurrentRecyclerView(): ChildRecyclerView? {
        return currentHolder?.getCurrentRecyclerView()
    }

    fun setCategories(categories: List<TimbreCategoryModel>) {
        currentHolder?.setCategories(categories)
    }

    fun setLoadingEnabled(enabled: Boolean) {
        currentHolder?.setLoadingState(enabled)
    }

    fun showEmptyState(onRetry: () -> Unit) {
        currentHolder?.showEmptyState(onRetry)
    }

    fun showContent() {
        currentHolder?.showContentState()
    }

    fun selectPage(index: Int) {
        currentHolder?.selectPage(index)
    }

    fun bind(
        holder: CategoryViewHolder,
        data: MainHomeCategoriesModel,
    ) {
        holder.bind(data, onItemAction)
    }

    fun createHolder(
        context: Context,
        parent: ViewGroup
    ): CategoryViewHolder {
        val binding = TabsPagerBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false,
        )
        val holder = CategoryViewHolder(
            viewBinding = binding,
            exposureKeysProvider = exposureKeysProvider,
        )
        // Set here as well as in bind, so page changes that happen before the first bind still
        // reach the callback.
        holder.onLoadMoreListener = onItemAction
        currentHolder = holder
        return holder
    }

    class CategoryViewHolder(
        private val viewBinding: TabsPagerBinding,
        private val exposureKeysProvider: () -> MutableSet<String>,
        var onLoadMoreListener: ((Boolean, Long) -> Unit)? = null,
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * Parallel to categories: index i of each list matches page i and tab i, and setCategories
         * refills both together.
         */
        private val recyclerViews = mutableListOf<MainHomeCharacterLibraryRv>()
        private val categories = mutableListOf<TimbreCategoryModel>()

        init {
            // 点击tab快速回顶
            var lastTapTime = 0L
            // Two reselect taps within 500 ms count as a double tap. Taps at 1000 and 1400 ms
            // scroll to the top; taps at 1000 and 1600 ms only record the second time.
            val doubleTapInterval = 500L

            viewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Turns on exposure scanning only for the newly selected page and turns it off
                    // on every other page.
                    setExposureActive(position)
                    // 切换 Tab 时处理加载逻辑
                    runCatching {
                        val rv = getCurrentRecyclerView() ?: return@runCatching
                        // The tag holds the category id set in setCategories; any other tag type
                        // ends the handler quietly.
                        val categoryId = rv.tag as? Long ?: return@runCatching
                        val pageData = CacheManager.getPage(categoryId)
                        // On the first visit to a category, requests its data with true and shows
                        // six skeleton rows; runCatching swallows any failure here.
                        if (!pageData.hasLoadedOnce) {
                            onLoadMoreListener?.invoke(true, categoryId)
                            rv.applyData(SkeletonFactory.createItems(6), true, false)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // 切换选中样式
                    updateTabStyle(tab, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // 恢复未选中样式
                    updateTabStyle(tab, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // 点击当前选中Tab时触发
                    tab ?: return

                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastTapTime < doubleTapInterval) {
                        // 双击逻辑：上滚回顶
                        recyclerViews.getOrNull(tab.position)?.smoothScrollToPosition(0)
                        // Resetting to zero makes a third quick tap start a new pair instead of
                        // scrolling again.
                        lastTapTime = 0L // 重置防止三连击
                    } else {
                        // 记录首次点击时间
                        lastTapTime = currentTime
                    }
                }
            })
        }

        /**
         * Pages are the prebuilt list views rather than views created on demand, and the page
         * count follows categories.
         */
        private val pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int = categories.size

            override fun getPageTitle(position: Int): CharSequence? =
                categories.getOrNull(position)?.tagName

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Throws if the position has no prebuilt view, so the recyclerViews list must stay
                // the same size as categories.
                val rv = recyclerViews[position]
                // Detaches the view first if it is already in this container, because adding a
                // view that has a parent throws.
                if (container == rv.parent) {
                    container.removeView(rv)
                }
                container.addView(rv)
                return rv
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Any error while detaching a page is swallowed.
                runCatching {
                    (`object` as? View)?.let {
                        it.clearFocus()
                        container.removeView(it)
                    }
                }
            }

            // instantiateItem returns the view itself, so the key object and the page view are
            // compared by equality.
            override fun isViewFromObject(view: View, `object`: Any): Boolean =
                view == `object`
        }

        fun getCurrentRecyclerView(): MainHomeCharacterLibraryRv? {
            // Returns null when the pager index has no matching list, for example before any
            // categories are set.
            val index = viewBinding.viewPager.currentItem
            return recyclerViews.getOrNull(index)
        }

        fun bind(data: MainHomeCategoriesModel, onLoadMoreListener: ((Boolean, Long) -> Unit)?) {
            this.onLoadMoreListener = onLoadMoreListener
            setCategories(data.categories)
        }

        fun showContentState() {
            viewBinding.clCategoryEmptyLayout.visibility = View.GONE
            viewBinding.viewPager.visibility = View.VISIBLE
            viewBinding.tabLayout.visibility = if (categories.isNotEmpty()) View.VISIBLE else View.GONE
        }

        fun setLoadingState(enabled: Boolean) {
            // When the current index has no list, falls back to the first list; with no categories
            // nothing is requested.
            if (categories.isEmpty()) return
            val rv = getCurrentRecyclerView() ?: recyclerViews.firstOrNull() ?: return
            val categoryId = rv.tag as? Long ?: return
            if (enabled) {
                val pageData = CacheManager.getPage(categoryId)
                // Clears the first-page failure flag and writes the page back before the request.
                // The request below runs whether enabled is true or false.
                pageData.isFirstPageFailed = false
                CacheManager.putPage(categoryId, pageData)
            }
            onLoadMoreListener?.invoke(true, categoryId)
            rv.applyData(SkeletonFactory.createItems(6), true, false)
        }

        fun selectPage(index: Int) {
            if (categories.isEmpty()) return
            // Clamps out-of-range input: with 3 categories, index 7 becomes 2 and -1 becomes 0.
            val safeIndex = index.coerceIn(0, categories.lastIndex)
            viewBinding.viewPager.currentItem = safeIndex
        }

        fun showEmptyState(onRetry: () -> Unit) {
            viewBinding.viewPager.visibility = View.GONE
            viewBinding.tabLayout.visibility = View.GONE
            viewBinding.clCategoryEmptyLayout.visibility = View.VISIBLE
            // Shows the load-failed message and a retry button that calls onRetry.
            viewBinding.emptyLayout.showRetry(
                viewBinding.root.context.getString(R.string.character_category_load_failed),
                viewBinding.root.context.getString(R.string.retry)
            ) {
                onRetry()
            }
        }

        private fun setExposureActive(activeIndex: Int) {
            recyclerViews.forEachIndexed { index, view ->
                view.setExposureScanActive(index == activeIndex)
            }
        }

        fun setCategories(data: List<TimbreCategoryModel>) {
            // An empty list is ignored, so existing pages and tabs stay as they are.
            if (data.isEmpty()) {
                return
            }

            // 检查分类列表是否相同
            val isDataSame = categories.map { it.id } == data.map { it.id }

            // The ids are compared in order, so [3,5] against [5,3] rebuilds. Identical ids with
            // an adapter already set only re-show content and keep the current lists and their
            // data.
            if (isDataSame && recyclerViews.isNotEmpty() && viewBinding.viewPager.adapter != null) {
                showContentState()
                return
            }

            categories.clear()
            categories.addAll(data)
            showContentState()
            // The old list views are dropped and a new one is built for every category.
            recyclerViews.clear()

            // 1. 准备所有 RecyclerView，同步给骨架屏
            categories.forEach { item ->
                val rv = MainHomeCharacterLibraryRv(viewBinding.viewPager.context).apply {
                    exposureKeysProvider = this@CategoryViewHolder.exposureKeysProvider
                    tag = item.id
                    category = item
                    // The listener is copied when the list is built, so a later change to the
                    // holder's listener reaches the lists only after a rebuild.
                    this.onLoadMoreListener = this@CategoryViewHolder.onLoadMoreListener
                }
                recyclerViews.add(rv)
                // 2. 阶段 1: 瞬间显示骨架屏（消除早期白屏）
                rv.applyData(SkeletonFactory.createItems(6), true, false)
            }

            // 3. 关联 Adapter
            viewBinding.viewPager.adapter = pagerAdapter
            // Creates the tabs from getPageTitle; the posted block below replaces their content
            // with custom views.
            viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)
            pagerAdapter.notifyDataSetChanged()

            // 4. Tab UI 样式同步
            viewBinding.tabLayout.post {
                // Posted so it runs after setupWithViewPager has created the tabs. Each tab gets a
                // custom title view and is styled by whether its index equals the current page.
                for (i in 0 until viewBinding.tabLayout.tabCount) {
                    val tab = viewBinding.tabLayout.getTabAt(i)
                    if (tab != null) {
                        val customView = LayoutInflater.from(viewBinding.root.context)
                            .inflate(R.layout.jlzb_item_category_tab, viewBinding.tabLayout, false)
                        val title = customView.findViewById<MediumTextView>(R.id.tvTabTitle)
                        title?.text = categories.getOrNull(i)?.tagName
                        tab.customView = customView
                        updateTabStyle(tab, i == viewBinding.viewPager.currentItem)
                    }
                }
                // 最后一个 Tab 的特殊间距处理
                val lastIndex = categories.size - 1
                if (lastIndex >= 0) {
                    viewBinding.tabLayout.getTabAt(lastIndex)?.view?.let { tabView ->
                        val params = tabView.layoutParams as? android.view.ViewGroup.MarginLayoutParams
                        if (params != null) {
                            // Only the last tab gets an extra 8 dp end margin.
                            params.marginEnd = DensityUtils.dpToPx(8f)
                            tabView.layoutParams = params
                        }
                    }
                }
            }

            // 5. 阶段 2: 状态恢复，触发加载逻辑
            viewBinding.viewPager.post {
                // Runs after the rebuild settles and repeats the onPageSelected work for the page
                // being shown: it activates exposure, then requests data and shows skeletons if
                // that category has never loaded.
                setExposureActive(viewBinding.viewPager.currentItem)
                val currentRv = getCurrentRecyclerView() ?: return@post
                val targetId = currentRv.tag as? Long ?: return@post
                val pageData = CacheManager.getPage(targetId)

                if (!pageData.hasLoadedOnce) {
                    //加载骨架屏
                    onLoadMoreListener?.invoke(true, targetId)
                    currentRv.applyData(SkeletonFactory.createItems(6), true, false)
                }
            }
        }

        /**
         * Does nothing for a tab that has no custom view yet. Both states keep boldType 1 and
         * differ only in background and text colour.
         */
        private fun updateTabStyle(tab: TabLayout.Tab?, selected: Boolean) {
            tab ?: return
            val customView = tab.customView ?: return
            val title =
                customView.findViewById<MediumTextView>(R.id.tvTabTitle) ?: return

            if (selected) {
                // 选中样式
                title.boldType = 1
                title.setBackgroundResource(R.drawable.shape_cyan_a0_15_02_20_bg)
                title.setTextColor(ContextCompat.getColor(title.context, R.color.color_18CCEF))
            } else {
                // 未选中样式
                title.boldType = 1
                title.setBackgroundResource(R.drawable.shape_27_bg)
                title.setTextColor(ContextCompat.getColor(title.context, R.color.color_ffffff))
            }
        }
    }
}
