/*
 * Builds the home header that combines a swipeable banner carousel with two entry areas for
 * favourite characters and the user's own characters. A visible ViewPager2 shows banner images
 * through realAdapter. A second pager, fed the same list, drives the page indicator and is moved
 * in step on every page change and every auto-scroll. bindModel pushes banners and counts in,
 * while attach and detach start and stop the 3-second auto-scroll, the touch-conflict listener and
 * the page callback. Exposure reporting runs through one runnable registered with
 * HomePageExposureScanHelper and deduplicated by keys from exposureKeysProvider.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean
import com.ralrotec.ivoice.common.models.MainBannerData
import com.ralrotec.ivoice.timbre.views.CharacterMineActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.MainEmptyBannerClickHelper
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.ralrotec.ivoice.views.ParentTouchUtils
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import adapter.FakeBannerAdapter
import app.click.ClickReporter
import app.ui.binding.BannerPagerBinding
import app.ui.binding.ImageFrameBinding
import density.DensityUtils
import app.home.MainHomeCharacterBannerModel

class MainHomeCharacterBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Inflates with this view as parent, so the binding's views become direct children of this
     * ConstraintLayout.
     */
    private val binding = BannerPagerBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Lets the owner supply a set of already-reported exposure keys that is shared across calls.
     */
    var exposureKeysProvider: (() -> MutableSet<String>)? = null
    private var bannerTouchListener: RecyclerView.OnItemTouchListener? = null
    /**
     * Kept as a single instance so onDetachedFromWindow can cancel it by identity with
     * removeCallbacks.
     */
    private val exposureCheckRunnable = Runnable { reportExposures() }
    private val fakeAdapter: FakeBannerAdapter by lazy { FakeBannerAdapter() }
    /**
     * Each page is bound by bindBannerItem, which receives the item binding, the banner data and
     * the adapter position.
     */
    private val realAdapter: MainBannerAdapter by lazy {
        MainBannerAdapter { itemBinding, item, position ->
            bindBannerItem(itemBinding, item, position)
        }
    }

    private fun bindBannerItem(itemBinding: ImageFrameBinding, item: MainBannerData, position: Int) {
        val img = itemBinding.banner
        // Every exit path calls reportPendingClick(0), so the pending view set first is always
        // closed out, even for rejected repeat clicks.
        img.setOnClickListener { v ->
            ClickReporter.setPendingView(v)
            if (CommonUtils.isRepeatedClick(v)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            // 上报 banner 点击：actionUrl + bannerId
            EventReporter.reportBannerClick(item.actionUrl, item.bannerId.toString())
            // 跳转到对应页面
            SchemeManager.shareTo(v.context, item.actionUrl)
            ClickReporter.reportPendingClick(0)
        }
        // Placeholder banners show a local drawable instead of loading a URL.
        if (item.isEmptyFakeBanner()) {
            img.setImageResource(R.drawable.ic_ivoice_main_banner_bg)
        } else {
            ImageLoader2.getInstance()
                .display(item.url, img, bannerImageOption)
        }
    }

    init {
        // Forces full width and wrap-content height whatever layout params came from XML.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // 假 pager 只用于驱动指示器
        binding.fakeBannerViewPager.apply {
            adapter = fakeAdapter
        }
        binding.bannerViewPager2.apply {
            adapter = realAdapter
            // Keeps one neighbour page bound on each side, so the next banner is already bound
            // when auto-scroll moves to it.
            offscreenPageLimit = 1
        }
        // 点击空 banner 占位图
        binding.ivCornerEmptyBanner.setDebouncedClickListener {
            MainEmptyBannerClickHelper.click()
        }
        setupEntryClicks()
    }

    /**
     * Gates startAutoScroll. It turns true only when banners exist while attached and turns false
     * on detach.
     */
    private var autoScrollEnabled = false
    private val autoScrollRunnable = Runnable { scrollToNextBanner() }

    private val bannerImageOption: ImageLoaderOptions by lazy { createBannerImageOptions() }
    private val characterAvatarImageOption: ImageLoaderOptions by lazy { createCharacterAvatarOptions() }
    private fun createBannerImageOptions(): ImageLoaderOptions {
        // The banner options use a 20dp corner radius, against 8dp for the avatar options below;
        // both share the same placeholder and error drawable.
        return ImageLoaderOptions.Builder().circle()
            .placeholder(com.ralrotec.ivoice.R.drawable.default_square_avatar_crop)
            .error(com.ralrotec.ivoice.R.drawable.default_square_avatar_crop)
            .cornerRadius(DensityUtils.dpToPx(20f))
            .build()
    }

    private fun createCharacterAvatarOptions(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder().circle()
            .placeholder(com.ralrotec.ivoice.R.drawable.default_square_avatar_crop)
            .error(com.ralrotec.ivoice.R.drawable.default_square_avatar_crop)
            .cornerRadius(DensityUtils.dpToPx(8f))
            .build()
    }

    // 已曝光的 key 集合，未提供时使用新的空集合
    @Suppress("UNCHECKED_CAST")
    private fun exposureKeys(): MutableSet<String> =
        exposureKeysProvider?.invoke() ?: mutableSetOf()
    /**
     * Nulling the field means a second call passes null instead of the old listener.
     */
    private fun removeTouchListener() { ParentTouchUtils.removePagerListener(binding.bannerViewPager2, bannerTouchListener); bannerTouchListener = null }

    // 数据
    fun bindModel(model: MainHomeCharacterBannerModel) {
        bindBanners(model.banners)
        bindCounts(model.characterCounts)
        registerExposureScan()
    }

    // Banner数据设置
    fun bindBanners(banners: List<MainBannerData>) {
        // 依据第一个item，判断是否是假数据，没有banner会当做空数据返回
        val hasBanner = banners.isNotEmpty() && !banners.first().isEmptyFakeBanner()
        binding.indicatorView.visibility = if (hasBanner) View.VISIBLE else View.GONE

        if (!hasBanner) {
            // 没有时，用ivCornerEmptyBanner，走假数据的点击逻辑
            stopAutoScroll()
            realAdapter.setBanners(emptyList())
            fakeAdapter.items.clear()
            fakeAdapter.notifyDataSetChanged()
            binding.bannerViewPager2.visibility = View.GONE
            binding.fakeBannerViewPager.visibility = View.GONE
            binding.ivCornerEmptyBanner.visibility = View.VISIBLE
            return
        }
        binding.bannerViewPager2.visibility = View.VISIBLE
        binding.fakeBannerViewPager.visibility = View.VISIBLE
        binding.ivCornerEmptyBanner.visibility = View.GONE
        // Stops a queued scroll before swapping the data; it is restarted below only when the view
        // is attached.
        stopAutoScroll()
        realAdapter.setBanners(banners)
        fakeAdapter.items.clear()
        // The fake pager holds the same list, so its page index matches the index returned by
        // toRealPosition.
        fakeAdapter.items.addAll(banners)
        fakeAdapter.notifyDataSetChanged()
        binding.indicatorView.apply {
            setRadius(
                DensityUtils.dpToPx(2f)
            )
            setSizes(resources.getDimension(R.dimen.banner_indicator_selected),resources.getDimension(R.dimen.banner_indicator_unselected))
            setSpacing(resources.getDimension(R.dimen.banner_indicator_gap))
            // The indicator follows the fake pager, so its dot count is banners.size rather than
            // realAdapter.itemCount.
            setupWithViewPager(binding.fakeBannerViewPager)
        }
        binding.indicatorView.setCount(banners.size)
        // When not attached, onAttachedToWindow enables scrolling later if bannerCount > 0.
        if (isAttachedToWindow) {
            autoScrollEnabled = true
            // Unregistering first keeps the callback from being added twice when bindBanners runs
            // repeatedly while attached.
            binding.bannerViewPager2.unregisterOnPageChangeCallback(pageChangeListener)
            binding.bannerViewPager2.registerOnPageChangeCallback(pageChangeListener)
            // 横向轮播间隔 3 秒
            startAutoScroll()
            registerExposureScan()
        }
    }

    fun bindCounts(characterCounts: HomeCharacterCountsBean) {
        // A count above zero picks the formatted string with the number. Zero or a negative count
        // picks the fixed string, and the three visibility lines below use the same test.
        binding.subheaderBinding.favoriteCountText.text = if (characterCounts.favoriteCount > 0) {
            context.getString(
                com.ralrotec.ivoice.R.string.public_key_bf896,
                characterCounts.favoriteCount
            )
        } else {
            context.getString(com.ralrotec.ivoice.R.string.public_key_f7e71)
        }
        binding.subheaderBinding.ivEmptyCollectCharacter.visibility = if (characterCounts.favoriteCount > 0) View.GONE else View.VISIBLE
        binding.subheaderBinding.imageHaveCollectCharacterAvatar.visibility = if (characterCounts.favoriteCount > 0) View.VISIBLE else View.GONE
        binding.subheaderBinding.collectAvatar.visibility = if (characterCounts.favoriteCount > 0) View.VISIBLE else View.GONE
        val latestAvatarUrl = characterCounts.latestFavoriteCharacter?.avatarUrl.orEmpty()
        ImageLoader2.getInstance().display(latestAvatarUrl, binding.subheaderBinding.collectAvatar, characterAvatarImageOption)
        binding.actionBarBinding.myCharacterCountText.text = if (characterCounts.myCharacterCount > 0) {
            context.getString(
                com.ralrotec.ivoice.R.string.public_key_ff57b,
                characterCounts.myCharacterCount
            )
        } else {
            context.getString(com.ralrotec.ivoice.R.string.public_key_d8ecf)
        }
    }

    // --- 内部 ---
    private fun setupEntryClicks() {
        // The subheader opens CharacterMineActivity on tab 1 and the action bar opens it on tab 0.
        // When ensureLoggedIn returns true, the click ends without navigating.
        binding.subheaderBinding.root.setOnClickListener { v ->
            ClickReporter.setPendingView(v)
            if (FastClickGuard.isFastDoubleClick(v)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            if (CommonUtils.ensureLoggedIn(v)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            EventReporter.reportBlankClick()
            CharacterMineActivity.startWithTab(v.context, 1)
            ClickReporter.reportPendingClick(0)
        }
        binding.actionBarBinding.root.setOnClickListener { v ->
            ClickReporter.setPendingView(v)
            if (FastClickGuard.isFastDoubleClick(v)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            if (CommonUtils.ensureLoggedIn(v)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            EventReporter.reportBlankButtonClick()
            CharacterMineActivity.startWithTab(v.context, 0)
            ClickReporter.reportPendingClick(0)
        }
    }

    private fun trackBannerExposure() {
        // Reports only when the pager is visible, its first child (ViewPager2's inner
        // RecyclerView) exists and the helper judges that child exposed.
        if (binding.bannerViewPager2.visibility != View.VISIBLE) return
        val recyclerView = binding.bannerViewPager2.getChildAt(0) ?: return
        if (!HomePageExposureScanHelper.isExposed(recyclerView)) return
        val currentItem = binding.bannerViewPager2.currentItem
        // Adapter positions are mapped to a banner index before lookup; a null banner ends the
        // check.
        val position = realAdapter.toRealPosition(currentItem)
        val data = realAdapter.getBanner(position) ?: return
        // 假banner 不上报曝光
        if (data.isEmptyFakeBanner()) return
        // For example, actionUrl "a" with bannerId 7 gives the key "EE2026060904:a:7". A bannerId
        // of 0 or below is reported as null.
        val key = "EE2026060904" + ":" + data.actionUrl + ":" + data.bannerId
        if (!exposureKeys().add(key)) return
        EventReporter.reportBannerExposure(data.actionUrl, data.bannerId.takeIf { it > 0 }?.toString())
    }


    private fun trackCollectExposure() {
        EventReporter.reportBlankExposure()
    }

    private fun trackMineExposure() {
        EventReporter.reportBlankButtonExposure()
    }

    fun reportExposures() {
        trackBannerExposure()
        // The subheader and action bar scans use their own prefixes and report through the track
        // functions passed as provider. All three checks draw on exposureKeys().
        HomePageExposureScanHelper.scan(binding.subheaderBinding.root, "EE2026060905", exposureKeys(), provider = { trackCollectExposure() })
        HomePageExposureScanHelper.scan(binding.actionBarBinding.root, "EE2026060906", exposureKeys(), provider = { trackMineExposure() })
    }

    /**
     * Always registers the same runnable, so repeated calls from binding and page changes reuse
     * it.
     */
    private fun registerExposureScan() = HomePageExposureScanHelper.register(this, exposureCheckRunnable)

    // 触摸冲突
    private fun setupTouchConflict() {
        // 先移除旧的监听
        removeTouchListener()
        // 延迟添加
        binding.bannerViewPager2.post { handlePendingTouch() }
    }

    /**
     * Re-checked because the view may detach between post() and this run, which would otherwise
     * add a listener that detach already cleared.
     */
    private fun handlePendingTouch() {
        if (!isAttachedToWindow) return
        // 无论 pager 是否可见都添加
        bannerTouchListener = ParentTouchUtils.addPagerDisallowInterceptListener(binding.bannerViewPager2)
    }

    private fun startAutoScroll() {
        // Removing before posting keeps at most one 3000 ms tick queued. Because each page
        // selection calls this, a manual swipe also resets the countdown.
        if (!autoScrollEnabled || realAdapter.bannerCount == 0 || !isAttachedToWindow) return
        val handler = handler ?: return
        handler.removeCallbacks(autoScrollRunnable)
        handler.postDelayed(autoScrollRunnable, 3000L)
    }

    private fun stopAutoScroll() { handler?.removeCallbacks(autoScrollRunnable) }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Keeps the indicator pager on the matching real index and schedules another exposure
            // check for the new page.
            if (realAdapter.bannerCount == 0) return
            startAutoScroll()
            binding.fakeBannerViewPager.setCurrentItem(realAdapter.toRealPosition(position), true)
            registerExposureScan()
        }
    }

    private fun scrollToNextBanner() {
        // runCatching swallows any exception from setCurrentItem. The inner return exits
        // scrollToNextBanner, because runCatching is inline.
        runCatching {
            if (realAdapter.bannerCount == 0) return
            val nextInFirst = binding.bannerViewPager2.currentItem + 1
            // Wraps to the first page. With itemCount 4 and currentItem 3, next is 4, so both
            // pagers jump to 0.
            if (nextInFirst == realAdapter.itemCount) {
                binding.bannerViewPager2.setCurrentItem(0, true)
                binding.fakeBannerViewPager.setCurrentItem(0, true)
            } else {
                binding.bannerViewPager2.setCurrentItem(nextInFirst, true)
                binding.fakeBannerViewPager.setCurrentItem(realAdapter.toRealPosition(nextInFirst), true)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The touch listener is installed on every attach, even with no banners.
        setupTouchConflict()
        if (realAdapter.bannerCount > 0) {
            autoScrollEnabled = true
            startAutoScroll()
            // Unlike bindBanners, this registers without unregistering first; onDetachedFromWindow
            // removes it, which keeps the attach/detach pairs balanced.
            binding.bannerViewPager2.registerOnPageChangeCallback(pageChangeListener)
        }
        registerExposureScan()
    }

    /**
     * Reverses everything attach sets up, then calls super last; the exposure runnable is removed
     * from this view's message queue.
     */
    override fun onDetachedFromWindow() {
        // 删除监听
        removeTouchListener()
        // 停止自动轮播
        autoScrollEnabled = false
        stopAutoScroll()
        // 删除曝光检测消息
        removeCallbacks(exposureCheckRunnable)
        // 取消滑动pager注册
        binding.bannerViewPager2.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDetachedFromWindow()
    }
}
