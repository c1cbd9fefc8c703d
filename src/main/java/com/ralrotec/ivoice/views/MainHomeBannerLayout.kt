/*
 * Shows a home-page banner carousel: a main ViewPager2, plus a secondary pager kept on the
 * matching real position. When readBooleanAttr reports the legacy flag, it instead inflates a
 * static layout with no paging. Auto-play runs as a loop through the page callback:
 * scheduleAutoPlay posts playBannerRunnable after 3000 ms, the runnable advances the pager, and
 * the resulting onPageSelected schedules the next step and moves the secondary pager. Attaching to
 * the window starts the loop and registers the callback; detaching clears playBanner, removes any
 * pending runnable and unregisters the callback.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import adapter.FakeBannerAdapter as FakeAdapter
import app.ui.binding.DividerPairBinding
import app.ui.binding.PagerBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.fragment.itemsdelegate.MainBannerAdapter
import com.ralrotec.ivoice.utils.isFastClick
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import density.DensityUtils

class MainHomeBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val realAdapter : MainBannerAdapter by lazy{
        // Each bound item gets a click handler and its image. The handler marks the view with
        // ClickReporter first, so every exit path, including the fast-click early return, ends
        // with reportPendingClick; a normal tap is tracked and then opens the item's actionUrl
        // through SchemeManager.
        MainBannerAdapter{ binding, item, _ ->
            binding.banner.setOnClickListener {
                ClickReporter.setPendingView(it)
                if (it.isFastClick()) {
                    ClickReporter.reportPendingClick(0)
                    return@setOnClickListener
                }
                EventTracker.trackAppClick(
                    eventId = "AC2025080701",
                    eventType = "推荐页",
                    page = "banner"
                )
                val scheme: String? = item.actionUrl
                SchemeManager.shareTo(it.context, scheme)
                ClickReporter.reportPendingClick(0)
            }
            // imageOption is lazy, so the first bind builds it.
            ImageLoader2.getInstance().displayImage(item.url, binding.banner, imageOption)
        }
    }

    val fakeAdapter : FakeAdapter by lazy {
        FakeAdapter()
    }


    val imageOption : ImageLoaderOptions by lazy{
        ImageLoaderOptions.Builder().centerCrop().placeholder(R.drawable.default_image)
            .error(R.drawable.default_image).roundCorner(DensityUtils.dpToPx(12f)).build()
    }

    var playBanner : Boolean = true
    /**
     * The runnable never reposts itself; the next tick comes from onPageSelected once
     * setCurrentItem changes the page. Any exception while advancing is caught and ignored, so
     * that tick simply ends.
     */
    val playBannerRunnable = Runnable{
        try {
            // The legacy layout never initializes binding, so there is nothing to move.
            if(!::binding.isInitialized)
                return@Runnable

            val velocityBanner = binding
            if (realAdapter.bannerCount == 0) {
                return@Runnable
            }
            // Example: with itemCount 5 and currentItem 4, nextIndex is 5, which equals itemCount,
            // so both pagers return to 0. From item 2 the pager goes to 3 and the secondary pager
            // goes to toRealPosition(3).
            val nextIndex = velocityBanner.pager.currentItem + 1
            //到达最后一项时跳回第 0 项
            if(nextIndex == realAdapter.itemCount) {
                velocityBanner.pager.setCurrentItem(0, true)
                velocityBanner.secondaryPager.setCurrentItem(0, true)
            } else{
                velocityBanner.pager.setCurrentItem(nextIndex, true)
                velocityBanner.secondaryPager.setCurrentItem(realAdapter.toRealPosition(nextIndex), true)
            }
        }catch (e: Throwable){

        }

    }
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if(realAdapter.bannerCount == 0) return
            // Restarting the timer here means a manual swipe also resets the 3000 ms wait before
            // the next automatic step.
            scheduleAutoPlay()
            binding.secondaryPager.setCurrentItem(realAdapter.toRealPosition(position), true)
        }
    }

    //是否使用旧布局
    val isLegacyLayout by lazy{
        // attrs is the constructor argument. The delegate is declared above init, so init can read
        // it.
        readBooleanAttr(attrs)
    }

    /**
     * Set only in the non-legacy branch of init. Other members either check isInitialized or run
     * from the callback, which is registered only after that check.
     */
    lateinit var binding : PagerBinding

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, DensityUtils.dpToPx(0f), 0, DensityUtils.dpToPx(11f))
        orientation = VERTICAL
        gravity = Gravity.CENTER
        if(isLegacyLayout){
            //旧布局
            DividerPairBinding.inflate(LayoutInflater.from(context),this)
        }else{
            binding = PagerBinding.inflate(LayoutInflater.from(context),this)
            binding.secondaryPager.adapter = fakeAdapter
            binding.pager.adapter = realAdapter
            binding.pager.offscreenPageLimit = 1
        }
    }

    fun scheduleAutoPlay() {
        if(!::binding.isInitialized){
            return
        }
        if (playBanner && realAdapter.bannerCount > 0) {
            // Removing before posting keeps at most one pending runnable, so repeated calls just
            // restart the 3000 ms delay.
            handler.removeCallbacks(playBannerRunnable)
            handler.postDelayed(playBannerRunnable, 3000)
        } else {
            cancelAutoPlay() // 结合上面的逻辑，不播放时就取消播放
        }
    }

    fun cancelAutoPlay() { //  取消自动播放
        handler.removeCallbacks(playBannerRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(isLegacyLayout || !::binding.isInitialized){
            return
        }
        // playBanner is turned back on because onDetachedFromWindow clears it. Registering on each
        // attach pairs with the unregister on detach, so reattaching does not add a second
        // callback.
        playBanner = true
        scheduleAutoPlay()
        binding.pager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun onDetachedFromWindow() {
        playBanner = false
        cancelAutoPlay()
        if(!isLegacyLayout && ::binding.isInitialized){
            binding.pager.unregisterOnPageChangeCallback(pageChangeListener)
        }
        super.onDetachedFromWindow()
    }
}
