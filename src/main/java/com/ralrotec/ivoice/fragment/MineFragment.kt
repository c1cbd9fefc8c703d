/*
 * Renders the profile, membership, points and message entries of the "我的" page and sends taps to
 * the matching screens, opening a login prompt first where needed. onCreateView inflates
 * VipMineBinding, and onViewCreated then wires clicks and subscribes to three flows: the view
 * model's VIP info, the user info and the membership pages. Those flows rewrite the views. The
 * fragment holds shared state that later handlers read: binding, which exists only between
 * onCreateView and onDestroyView; vipHomeInfo, cached for the membership tap; and sendPointTag,
 * loaded in the background for the profile status row. onResume and setUserVisibleHint both
 * refresh data, but status-bar styling and exposure tracking run only while the page is actually
 * shown.
 */
package com.ralrotec.ivoice.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.FilesActivity
import com.ralrotec.ivoice.activities.MessageCenterActivity
import com.ralrotec.ivoice.activities.SettingsActivity
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.common.utils.LoadingListener
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.membership.activities.InviteCodeActivity
import com.ralrotec.ivoice.user.views.points.PointsDetailActivity
import com.ralrotec.ivoice.user.views.profile.EditProfileActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.utils.viewFlowBind
import com.ralrotec.ivoice.viewmodel.MineViewModel
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.lzlogan.Logz

import app.TimbreFeatureFacade
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.ui.binding.VipMineBinding
import onelogin.UserInfo

import kotlinx.coroutines.launch

/**
 * Implements LoadingListener so the host can report loading changes, which reset the scroll
 * position and trigger a refresh.
 */
class MineFragment : LifecycleDelegateFragment(), LoadingListener {

    /**
     * Non-null only between onCreateView and onDestroyView. Code that may run after the view is
     * gone checks peekBinding() first.
     */
    private var binding: VipMineBinding? = null
    /**
     * Built by its constructor on first use, so each fragment instance owns its own view model.
     */
    private val viewModel: MineViewModel by lazy { MineViewModel() }
    /**
     * Shared by every avatar load: shows the default avatar while loading and on error, then
     * center-crops the image into a circle.
     */
    private val imageOptions by lazy {
        ImageLoaderOptions.Builder()
            .placeholder(R.drawable.img_default_avatar)
            .error(R.drawable.img_default_avatar)
            .centerCrop()
            .circleCrop()
            .build()
    }

    /**
     * Throws when the view has been destroyed, so it must only be read while binding is set.
     */
    private val requireBinding: VipMineBinding
        get() = binding!!

    /**
     * Latest value from the view model's vipInfo flow. It stays null until the first emission, and
     * startMembershipFlow then takes the monthly-page path.
     */
    private var vipHomeInfo: MSKVipHomeInfo? = null
    /**
     * Stays empty until loadSendPointTag finishes. A blank value keeps the profile details
     * visible.
     */
    private var sendPointTag: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        binding = VipMineBinding.inflate(inflater, container, false)
        val rootView = requireBinding.root
        CommonUtils.applyStatusBarPadding(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the destroyed view's binding so later flow or loading callbacks see null through
        // peekBinding.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logz.tag("MineFragment").i("onResume ${isVisible}")
        // The fragment can be resumed while it is not the page the user sees, so status-bar
        // styling and exposure tracking also require the visibility hint.
        if (isVisible && userVisibleHint) {
            applyStatusBar()
        }
        if (CommonUserAppLike.getUserProvider().isLoggedIn()) {
            // Uses the fragment's scope rather than the view's. runCatching discards a failed
            // refresh and leaves the current user info in place.
            lifecycleScope.launch {
                runCatching { CommonUserAppLike.fetchUser(forceRefresh = true) }
            }
        }
        viewModel.refresh()
        trackPageExposure(isVisible && userVisibleHint)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
        bindUserInfo()
        loadSendPointTag()
        observePointsBalance()
        // Runs in the view's scope, so the load is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            CommonMembershipAppLike.loadMembershipInfo()
        }
    }

    /**
     * When the page becomes visible, this repeats onResume's work. When it becomes hidden, it only
     * passes false to the tracker, which returns immediately.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) applyStatusBar()
        trackPageExposure(isVisibleToUser)
        if (isVisibleToUser) {
            if (CommonUserAppLike.getUserProvider().isLoggedIn()) {
                lifecycleScope.launch { runCatching { CommonUserAppLike.fetchUser(forceRefresh = true) } }
            }
            viewModel.refresh()
        }
    }

    private fun applyStatusBar() {
        val act = activity ?: return
        StatusBarUtils.makeStatusBarTransparent(act)
        StatusBarUtils.setActivityLightStatusBar(act)
    }

    private fun trackPageExposure(visible: Boolean) {
        if (!visible) return
        EventTracker.trackAppViewScreen("AVS2025080707", "我的")
    }

    /**
     * Does nothing without a view. Otherwise it scrolls to the top and refreshes only when loading
     * starts, not when it ends.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if (view == null || !isAdded) return
        peekBinding()?.contentScroll?.scrollTo(0, 0)
        if (isLoading) viewModel.refresh()
    }

    private fun bindClicks() {
        // The click is tracked even if the user then dismisses the login prompt, because the
        // membership flow runs only through runAfterLogin.
        requireBinding.vipCard.onCardClick = {
            EventTracker.trackAppClick("AC2025080718", "我的", "会员")
            runAfterLogin {
                startMembershipFlow()
            }
        }
        // Copies the lambda that is current at this point, so reassigning onCardClick later would
        // not change the primary action.
        requireBinding.vipCard.onPrimaryActionClick = requireBinding.vipCard.onCardClick
        requireBinding.constraintTop.setOnClickListener {
            // The top area delegates to the card's handler. The safe call does nothing if no
            // handler is set.
            requireBinding.vipCard.onCardClick?.invoke()
        }
        requireBinding.profileAvatarContainer.setDebouncedClickListener { onAvatarClick() }
        requireBinding.tvMineUserName.setDebouncedClickListener { onUserNameClick() }

        // Opens the files screen without a login check and without debouncing, unlike the other
        // entries.
        requireBinding.constraintRow1.setOnClickListener { v ->
            EventTracker.trackAppClick("AC2026010401", "我的", "文件")
            FilesActivity.start(v.context)
        }
        requireBinding.llFreeTimeLength.setDebouncedClickListener { onFreePointsClick() }
        requireBinding.llFeedback.setDebouncedClickListener { v -> openFeedback(v) }
        requireBinding.layoutSettingsEntry.setDebouncedClickListener { v -> openSettings(v) }
        requireBinding.layoutProfileStatusClickable.setDebouncedClickListener { v -> onProfileStatusClick(v) }
        requireBinding.layoutPointsDetail.setDebouncedClickListener { v -> onPointsDetailClick(v) }
        requireBinding.btnPointsRecharge.setDebouncedClickListener { onPointsRechargeClick() }
        requireBinding.llMessageCenter.setDebouncedClickListener { v -> onMessageCenterClick(v) }
        requireBinding.llRedeemRole.setDebouncedClickListener { v -> onRedeemRoleClick(v) }
    }

    private fun bindUserInfo() {
        // Each VIP emission caches vipHomeInfo, updates the card and redraws the unread badge.
        viewFlowBind(viewModel.vipInfo, Lifecycle.State.RESUMED) {
            updateVipInfo(
                it.inboxUnreadCount,
                it.vipHomeInfo
            )
        }

        viewFlowBind(CommonUserAppLike.getUserProvider().userInfoFlow, Lifecycle.State.RESUMED) {
            // Skips emissions that arrive after the view is destroyed.
            peekBinding() ?: return@viewFlowBind
            showAvatar(it)
            requireBinding.tvMineUserName.text = if (it.isLoggedIn) {
                // A null or blank nickname falls back to the masked phone number. For example, a
                // nickname of "  " shows the masked phone.
                it.nickname.orEmpty().ifBlank { it.maskedPhoneNumber }
            } else {
                ResourceUtils.getString(R.string.tap_to_login)
            }
            updateProfileStatusView(it)
            // The user change may re-lay out the points text, so the gradient is rebuilt after
            // layout.
            scheduleGradientUpdate()
        }
    }

    private fun onAvatarClick() {
        requireLogin()
    }

    private fun onUserNameClick() {
        requireLogin()
    }

    /**
     * Only prompts login when logged out. Unlike runAfterLogin, nothing runs after login succeeds.
     */
    private fun requireLogin() {
        if (CommonUserAppLike.getUserProvider().isLoggedIn()) return
        val act = activity ?: return
        CommonUserAppLike.showLogin(act, lifecycleScope)
    }

    /**
     * Hands the action to showLoginWithCallback. The tap is silently ignored when the fragment is
     * detached from its activity.
     */
    private fun runAfterLogin(action: () -> Unit) {
        val act = activity ?: return
        CommonUserAppLike.showLoginWithCallback(act, lifecycleScope, action)
    }

    private fun showAvatar(user: UserInfo) {
        peekBinding() ?: return
        val avatarUrl = user.avatar.orEmpty()
        // A null or blank avatar shows the default drawable directly and skips the image loader.
        if (avatarUrl.isBlank()) {
            requireBinding.iconImage6.setImageResource(R.drawable.img_default_avatar)
            return
        }

        ImageLoader2.getInstance().displayImage(avatarUrl, requireBinding.iconImage6, imageOptions)
    }

    /**
     * Public, but it uses requireBinding, so callers must invoke it only while the view exists.
     */
    fun updateVipInfo(
        inboxUnreadCount: Int,
        vipHomeInfo: MSKVipHomeInfo?
    ) {
        this.vipHomeInfo = vipHomeInfo
        requireBinding.vipCard.setVipHomeInfo(vipHomeInfo)
        updateMessageBadge(inboxUnreadCount)
    }

    private fun updateMessageBadge(inboxUnreadCount: Int) {
        // Hidden for zero or negative counts. For example, 150 displays "99+" and 7 displays "7".
        peekBinding()?.tvMessageUnreadCount?.visibility = if (inboxUnreadCount > 0) View.VISIBLE else View.GONE
        peekBinding()?.tvMessageUnreadCount?.text = if (inboxUnreadCount > 99) "99+" else inboxUnreadCount.toString()
    }

    private fun startMembershipFlow() {
        val vip = vipHomeInfo
        // Missing info or card style 1 opens the monthly membership page. Any other style opens
        // the general membership page.
        if (vip == null || vip.cardStyleType == 1) {
            CommonMembershipAppLike.navigateToMembershipPageFrom(
                context = requireContext(),
                subscriptionPeriod = GoodsSubscriptionPeriod.MONTH.value,
                clsType = 1,
                recordData = "6"
            )
            return
        }
        CommonMembershipAppLike.navigateToMembershipPage(
            context = requireContext(),
            source = "6"
        )
    }

    private fun scheduleGradientUpdate() {
        // Posting defers the work until after pending layout, so the text view's measured height
        // is available.
        requireBinding.tvPointsBalance.post { updateProgressGradient() }
    }

    private fun loadSendPointTag() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed fetch falls back to an empty config.
            val config = runCatching { ServiceConfig.getConfig() }.getOrNull().orEmpty()
            sendPointTag = ServiceConfig.getSendPointTag(config)
            // The tag can arrive after the user info was rendered, so the status row is redrawn
            // with the current user.
            updateProfileStatusView(CommonUserAppLike.getUserProvider().userInfoFlow.value)
        }
    }

    private fun updateProfileStatusView(user: UserInfo) {
        val peekBinding = peekBinding()
        if (peekBinding == null) return
        // While a send-point tag applies, it is shown instead of the profile details.
        val showSendPointTag = if (sendPointTag.isNotBlank() && (!user.isLoggedIn || user.isShowSendPointTag)) {
            true
        } else {
            false
        }
        // The incomplete and complete layouts are mutually exclusive.
        requireBinding.layoutProfileStatusIncomplete.visibility = if (showSendPointTag) View.VISIBLE else View.GONE
        requireBinding.layoutProfileStatusComplete.visibility = if (showSendPointTag) View.GONE else View.VISIBLE
        if (showSendPointTag) {
            requireBinding.valueText4.text = sendPointTag
            return
        }

        // The constellation row follows displayName, and the MBTI label follows mbti. Each is
        // hidden when its value is blank.
        val nick = user.displayName.orEmpty()
        val mbti = user.mbti.orEmpty()
        peekBinding.layoutProfileConstellation.visibility = if (nick.isNotBlank()) View.VISIBLE else View.GONE
        peekBinding.tvProfileMbti.visibility = if (mbti.isNotBlank()) View.VISIBLE else View.GONE
        // The edit icon is always shown in details mode.
        peekBinding.ivProfileEdit.visibility = View.VISIBLE
        requireBinding.valueText2.text = nick
        requireBinding.tvProfileMbti.text = mbti
    }

    private fun updateProgressGradient() {
        val peekBinding = peekBinding()
        if (peekBinding == null) return
        val textView = requireBinding.tvPointsBalance
        val paint = textView.paint
        // Returns before the view is measured, when height is 0. A measured height of 48 px gives
        // a vertical gradient from 0 to 48.
        val height = textView.measuredHeight.toFloat().takeIf { it > 0f } ?: return
        val gradient = LinearGradient(
            0f,
            0f,
            0f,
            height,
            intArrayOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_points_gradient_start
                ),
                Color.parseColor("#336AD9")
            ),
            null,
            Shader.TileMode.CLAMP
        )
        // Setting the shader on the text paint colors the glyphs, and invalidate forces a redraw
        // with it.
        paint.shader = gradient
        requireBinding.tvPointsBalance.invalidate()
    }

    private fun peekBinding(): VipMineBinding? = binding

    private fun onPointsDetailClick(view: View) {
        MembershipTracker.trackPointsDetailClick()
        runAfterLogin { openPointsDetail(view) }
    }

    private fun onProfileStatusClick(view: View) {
        // The tracked event depends on which status layout is showing, that is, whether the
        // send-point tag is displayed. Either way, the edit screen opens after login.
        val isIncompleteShown = requireBinding.layoutProfileStatusIncomplete.visibility == View.VISIBLE
        if (isIncompleteShown) {
            MembershipTracker.trackProfileCompleteClick()
        } else {
            MembershipTracker.trackProfileEditClick()
        }
        runAfterLogin { openEditProfile(view) }
    }

    private fun onFreePointsClick() {
        EventTracker.trackAppClick("AC2025080720", "我的", "免费领积分")
        runAfterLogin { openInviteCode() }
    }

    private fun openInviteCode() {
        startActivity(Intent(context, InviteCodeActivity::class.java))
    }

    private fun openFeedback(view: View) {
        Logz.send(
            System.currentTimeMillis(),
            16,
            false,
            false
        )
        // Opens the feedback form in the in-app web view.
        MskWebViewActivity.startWithUrl(
            view.context,
            "https://forms.example/share/base/form/feedback"
        )
    }

    private fun openSettings(view: View) {
        SettingsActivity.start(view.context)
    }

    private fun openEditProfile(view: View) {
        EditProfileActivity.start(view.context)
    }

    private fun openPointsDetail(view: View) {
        PointsDetailActivity.start(view.context)
    }

    private fun observePointsBalance() {
        // The balance shows "0" when the user is logged out, when the pages value is null or when
        // totalPoints is null. Login state is read at emission time, so a login alone does not
        // re-run this.
        viewFlowBind(CommonMembershipAppLike.pages, Lifecycle.State.RESUMED) {
            peekBinding() ?: return@viewFlowBind
            val user = CommonUserAppLike.getUserProvider().userInfoFlow.value
            requireBinding.tvPointsBalance.text = if (user.isLoggedIn) it?.totalPoints ?: "0" else "0"
            scheduleGradientUpdate()
        }
    }

    private fun onPointsRechargeClick() {
        MembershipTracker.trackRechargeClick()
        runAfterLogin { showMembershipDialog() }
    }

    private fun onMembershipDialogResult(result: String) {
    }

    private fun onMessageCenterClick(view: View) {
        // A true result stops here, before tracking or navigation.
        if (CommonUtils.checkLoginForView(view)) {
            return
        }
        EventTracker.trackAppClick("AC2026050819", "我的", "消息中心")
        MessageCenterActivity.start(view.context)
    }

    private fun onRedeemRoleClick(view: View) {
        // Opens the page directly, with no login check in this fragment.
        TimbreFeatureFacade.openPage(view.context, "我的")
    }

    private fun showMembershipDialog() {
        // The dialog is shown on the parent fragment manager. Its purchase result is passed to
        // onMembershipDialogResult.
        CommonMembershipAppLike.showPurchaseDialog(
            fragmentManager = parentFragmentManager,
            source = "我的",
            onPurchaseClick = { result -> onMembershipDialogResult(result) }
        )
    }

    companion object
}
