/*
 * Shows a row of banners in a ViewPager2 that advances itself every three seconds while the row is
 * attached to the window. Each holder drives two pagers: the real one shows images and handles
 * taps, and a second pager fed by FakeBannerAdapter follows its position through toFakePosition so
 * the indicator can track it. Attaching starts the timer and registers the page callback, and
 * detaching cancels both.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.MainBannerData
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemDelegate
import com.ralrotec.ivoice.utils.FastClickChecker
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import router.Navigator
import items.MainBannerItem
import banner.FakeBannerAdapter
import display.DensityUtil
import databinding.ItemMainBannerBinding
import tracking.ClickTracker

class MainBannerItemDelegate() : ItemDelegate() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, parent)
    }

    /**
     * The casts assume this delegate is registered only for MainBannerItem rows, so any other item
     * or holder type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val h = holder as ViewHolder
        val m = item as MainBannerItem
        bindHolder(h, m)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        onAttached(holder as ViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        onDetached(holder as ViewHolder)
    }

    fun bindHolder(holder: ViewHolder, item: MainBannerItem) {
        holder.bindItem(item)
    }

    fun createHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemMainBannerBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * super runs before the timer starts, while onDetached stops the timer before calling super,
     * so auto-play runs only between these two calls.
     */
    fun onAttached(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.startAutoPlay()
    }

    fun onDetached(holder: ViewHolder) {
        holder.stopAutoPlay()
        super.onViewDetachedFromWindow(holder)
    }

    class ViewHolder(
        val binding: ItemMainBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This list is handed to realAdapter by reference, and bindItem refills it in place so the
         * adapter sees new banners without being recreated.
         */
        val items = arrayListOf<MainBannerData>()
        private val fakeAdapter by lazy {
            FakeBannerAdapter()
        }
        private val realAdapter by lazy {
            // The binder runs for each page: it wires a tap to open the banner's actionUrl and
            // loads the image with the rounded-corner options below.
            BannerAdapter(items) { binding, item, _ ->
                binding.banner.setOnClickListener { imageView ->
                    ClickTracker.recordClick(imageView)
                    // A rapid repeat tap only ends the click record, and both paths call
                    // finishClick(0) so every recordClick is closed.
                    if (FastClickChecker.isFastClick(imageView)) {
                        ClickTracker.finishClick(0)
                        return@setOnClickListener
                    }
                    Tracker.track("AC2025080701", "推荐页", "banner")
                    Navigator.open(imageView.context, item.actionUrl)
                    ClickTracker.finishClick(0)
                }
                ImageLoader2.get()
                    .load(item.url, binding.banner, imageOption)
            }
        }
        private val handler: Handler = Handler(Looper.getMainLooper())
        private var autoPlay = true

        /**
         * One auto-play step moves the real pager to the next page and puts the fake pager on the
         * matching spot. It does not repost itself: onPageSelected schedules the next step through
         * updateAutoPlay, so the loop continues only while pageChangeCallback is registered.
         * runCatching drops any failure of a step.
         */
        private val autoPlayRunnable = Runnable {
            runCatching {
                val nextPosition = binding.bannerViewPager.currentItem + 1
                // For example, with 4 banners and the pager on page 3, nextPosition is 4, which
                // equals itemCount, so both pagers jump back to page 0.
                if (nextPosition == realAdapter.itemCount) {
                    binding.bannerViewPager.setCurrentItem(0, true)
                    binding.fakeBannerViewPager.setCurrentItem(0, true)
                } else {
                    binding.bannerViewPager.setCurrentItem(nextPosition, true)
                    binding.fakeBannerViewPager.setCurrentItem(
                        realAdapter.toFakePosition(nextPosition), true
                    )
                }
            }
        }

        // 轮播图片加载配置
        private val imageOption: ImageLoaderOptions by lazy {
            ImageLoaderOptions.Builder()
                .centerCrop()
                .placeholder(R.drawable.bg_placeholder_4)
                .error(R.drawable.bg_placeholder_4)
                .roundCorner(
                    DensityUtil.dp(12f)
                )
                .build()
        }

        /**
         * This callback fires for swipes as well as auto-play steps, so a manual swipe restarts
         * the three-second wait and also moves the fake pager.
         */
        private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateAutoPlay()
                // 同步假页面到真实页面对应的位置
                binding.fakeBannerViewPager.setCurrentItem(
                    realAdapter.toFakePosition(position),
                    true
                )
            }
        }

        init {
            binding.fakeBannerViewPager.adapter = fakeAdapter
            binding.bannerViewPager.adapter = realAdapter
            binding.bannerViewPager.offscreenPageLimit = 1
        }

        /**
         * Call this on every bind: it replaces the banners in both adapters and rebinds the
         * indicator to the fake pager, with one dot per banner.
         */
        fun bindItem(item: MainBannerItem) {
            items.clear()
            items.addAll(item.banners)
            realAdapter.notifyDataSetChanged()
            fakeAdapter.banners.clear()
            fakeAdapter.banners.addAll(item.banners)
            fakeAdapter.notifyDataSetChanged()
            // indicator配置
            binding.indicator.apply {
                setIndicatorWidth(DensityUtil.dp(2f))
                setIndicatorSize(
                    resources.getDimension(R.dimen.top_banner_indicator_size),
                    resources.getDimension(R.dimen.top_banner_indicator_size_selected)
                )
                setIndicatorSpacing(resources.getDimension(R.dimen.top_banner_indicator_space))
                setupWithViewPager(binding.fakeBannerViewPager)
            }
            binding.indicator.setCount(item.banners.size)
        }

        fun startAutoPlay() {
            autoPlay = true
            updateAutoPlay()
            binding.bannerViewPager.registerOnPageChangeCallback(pageChangeCallback)
        }

        fun stopAutoPlay() {
            autoPlay = false
            updateAutoPlay()
            binding.bannerViewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        }

        /**
         * Calling removeCallbacks before postDelayed keeps at most one step pending, so repeated
         * calls restart the 3000 ms wait instead of stacking steps.
         */
        fun updateAutoPlay() {
            if (autoPlay) {
                handler.removeCallbacks(autoPlayRunnable)
                // 开始自动播放
                handler.postDelayed(autoPlayRunnable, 3000)
            } else {
                cancelAutoPlay()
            }
        }

        // 停止自动滚动
        fun cancelAutoPlay() {
            handler.removeCallbacks(autoPlayRunnable)
        }
    }
}
