/*
 * Shows either a horizontally scrolling list of CharacterModel cards with a clone-guide image, or,
 * when featureEnabled is true, a single inflated view with none of the list wiring. In list mode
 * each item is drawn by a CharacterItemDelegate that reads listener through a lambda, so listener
 * can be assigned after construction. Sizing flows from ItemSizeCalculator through
 * updateLayoutSizes, which runs on the recycler's layout changes and once after the first layout
 * pass. updateLayoutSizes and the attach and detach hooks check that binding is initialized first,
 * because single-view mode never assigns it.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.click.ClickReporter
import app.ui.binding.IncludeLayoutBinding
import app.ui.binding.SingleViewBinding
import audio.UserScopeBinder
import com.ralrotec.ivoice.common.business.event.EventStatus
import com.ralrotec.ivoice.common.business.event.TimestampedFlags
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.fragment.itemsdelegate.CharacterItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.ItemsDelegateListener
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ItemSizeCalculator
import com.ralrotec.ivoice.utils.TimbreGuideHelper
import com.ralrotec.ivoice.utils.checkLoginForView
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import density.dpToPx
import org.greenrobot.eventbus.EventBus
import recycler.MultiTypeAdapter

class MainHomeTimbreItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    lateinit var binding: IncludeLayoutBinding
    var characterList: ArrayList<CharacterModel> = arrayListOf()
    /**
     * Built once from the initial characterList; no code here hands a later characterList to the
     * adapter.
     */
    val adapter = MultiTypeAdapter(characterList)
    var listener: ItemsDelegateListener? = null
    /**
     * Keeps what addDisallowInterceptListener returned on attach, so the same object can be passed
     * to removeRecyclerListener on detach.
     */
    private var scrollListener: RecyclerView.r_2? = null
    /**
     * Starts at 0, so the first nonzero itemWidth from the calculator triggers a resize, while a
     * result whose itemWidth is 0 is skipped like a repeat.
     */
    private var lastAppliedMode = 0
    
    // 缓存固定值，避免重复计算
    private val myCardExtraPx: Int by lazy { 
        dpToPx(70f)
    }
    private val myShadowExtraPx: Int by lazy { 
        dpToPx(78f)
    }

    /**
     * Read from the XML attributes on first access, which is the init block, so it fixes the
     * inflated layout for the view's lifetime.
     */
    val featureEnabled: Boolean by lazy {
        run {
            readBooleanAttr(attrs)
        }
    }

    init {
        // A parent that adds this view with its own params replaces these.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        tag = "MainHomeTimbreItemLayout"
        if (featureEnabled) {
            // In this branch binding stays uninitialized and no listeners are set.
            SingleViewBinding.inflate(LayoutInflater.from(context), this)
        } else {
            binding = IncludeLayoutBinding.inflate(LayoutInflater.from(context), this)
            binding.includedList.swipeRefreshLayout.apply {
                setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
                // Registered before setAdapter so CharacterModel rows can be rendered once the
                // adapter is attached.
                this@MainHomeTimbreItemLayout.adapter.register(
                    CharacterModel::class.java,
                    CharacterItemDelegate(listenerProvider = { this@MainHomeTimbreItemLayout.listener })
                )
                setRefreshEnabled(false)
                setLoadMoreEnabled(false)
                setAdapter(this@MainHomeTimbreItemLayout.adapter)
            }
            (binding.includedList.swipeRefreshLayout.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Fires on every layout change; the lastAppliedMode check stops repeated calls from
            // resetting heights, which would request yet another layout.
            binding.includedList.swipeRefreshLayout.recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                updateLayoutSizes()
            }
            // Posted so the first sizing runs after the view has been measured.
            binding.includedList.swipeRefreshLayout.post {
                updateLayoutSizes()
            }
            binding.apply {
                // A fast repeat only reports the pending click. Otherwise a logged-out user goes
                // to UserScopeBinder, and a logged-in user gets listener.onBack, falling back to
                // CloneTimbreActivity when the elvis left side is null, as with no listener.
                includedImages.root.setOnClickListener {
                    ClickReporter.setPendingView(it)
                    if(FastClickGuard.isFastDoubleClick(it)){
                        ClickReporter.reportPendingClick(0)
                        return@setOnClickListener
                    }
                    // Called before the login check, so it runs whether or not the user is logged
                    // in.
                    TimbreGuideHelper.onUserLoggedIn()
                    if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
                        UserScopeBinder.bindUserScope(context)
                    } else {
                        listener?.onBack() ?: CloneTimbreActivity.start(it.context)
                    }
                    EventTracker.trackAppClick("AC2025080703", "推荐页", "克隆引导")
                    ClickReporter.reportPendingClick(0)
                }
                includedList.apply {
                    // Returning true consumes the long press, so it only logs and reports and
                    // never reaches the click handler.
                    root.setOnLongClickListener {
                        ClickReporter.setPendingView(it)
                        Logz.tag("dev").d("产品要求长按（我的音色板块，长按手势，不应该进入音色库）")
                        ClickReporter.reportPendingClick(0)
                        true
                    }
                    // Each exit reports the pending click once: after a fast repeat, when
                    // checkLoginForView returns true, or after posting EventStatus(1).
                    root.setOnClickListener {
                    ClickReporter.setPendingView(it)
                    if(FastClickGuard.isFastDoubleClick(it)){
                        ClickReporter.reportPendingClick(0)
                        return@setOnClickListener
                    }

                    if (it.checkLoginForView()) {
                        ClickReporter.reportPendingClick(0)
                        return@setOnClickListener
                    }
                    EventBus.getDefault().post(EventStatus(1))
                    ClickReporter.reportPendingClick(0)
                }
                    // Debounced at 800 ms. Unlike the card click, it first hands listener a
                    // TimestampedFlags and does not use ClickReporter.
                    llMore.setDebouncedClickListener(800L) {
                        if (it.checkLoginForView()) {
                            return@setDebouncedClickListener
                        }
                        listener?.handleEvent(TimestampedFlags())
                        EventBus.getDefault().post(EventStatus(1))
                        EventTracker.trackAppClick("AC2025111007", "推荐页", "我的音色", "更多")
                    }
                }
            }
        }
    }

    companion object

    /**
     * Writing the params back makes the view request a new layout; the view must already have
     * layout params.
     */
    fun setViewHeight(view: View, height: Int) {
        val params = view.layoutParams
        params.height = height
        view.layoutParams = params
    }

    fun updateLayoutSizes() {
        if (!::binding.isInitialized) {
            // binding 未初始化时，跳过后续布局计算
            return
        }
        val recyclerView = binding.includedList.swipeRefreshLayout.recyclerView
        // Returns before touching lastAppliedMode, so a later call can still apply sizes.
        val result = ItemSizeCalculator.getDefaultItemSize(recyclerView) ?: return
        // itemWidth is the change key. Two calls both reporting itemWidth 120 apply heights only
        // once, even if listHeight differed on the second.
        val mode = result.itemWidth  // 这里直接使用布局状态 mode
        if (mode == lastAppliedMode) {
            // 状态一样，结果也一样，不重复设置
            return
        }
        lastAppliedMode = mode  // 记录状态

        // 1. 外层列表高度
        setViewHeight(binding.includedList.swipeRefreshLayout, result.listHeight)

        // 2. 卡片和阴影高度
        setViewHeight(binding.includedList.root, result.listHeight + myCardExtraPx)
        // If listHeight is 300 px and the extras convert to 210 and 234 px, the card becomes 510
        // px and the shadow 534 px.
        setViewHeight(binding.shadowLayout, result.listHeight + myShadowExtraPx)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In single-view mode scrollListener stays null, so detach does nothing.
        if (!::binding.isInitialized) return
        // 动态添加列表监听器
        scrollListener = addDisallowInterceptListener(binding.includedList.swipeRefreshLayout.recyclerView)
    }

    override fun onDetachedFromWindow() {
        // 移除列表监听器
        scrollListener?.let {
            if (!::binding.isInitialized) return@let
            // Removes the instance added on attach; scrollListener is not cleared, so a later
            // attach overwrites it.
            removeRecyclerListener(binding.includedList.swipeRefreshLayout.recyclerView, it)
        }
        super.onDetachedFromWindow()
    }

}
