/*
 * Shows the user's own invite code, lets them copy it as a share text, enter and redeem someone
 * else's code, and lists their invite records. The fragment sends input and button actions to
 * InviteCodeViewModel and redraws all its widgets from each uiState emission. A separate result
 * stream carries one-off outcomes. Both streams are cleared through resetInviteState. The binding
 * lives only between onCreateView and onDestroyView, so posted work and stream callbacks re-check
 * it before touching views.
 */
package com.ralrotec.ivoice.membership.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.LifecycleDelegateFragment
import app.click.ClickReporter
import app.common.ResourceUtils
import app.membership.InviteCodeRecordAdapter
import app.membership.databinding.InviteCodeFragmentBinding
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.membership.viewmodel.InviteCodeViewModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.viewFlowBind
import kotlinx.coroutines.launch

/**
 * 邀请码Fragment
 * 展示用户的邀请码信息与记录，处理邀请码绑定等功能
 */
class InviteCodeFragment : LifecycleDelegateFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Code that can run later, such as
     * posted runnables and stream callbacks, uses `?: return`, while setup code called from
     * onViewCreated uses `!!`.
     */
    private var binding: InviteCodeFragmentBinding? = null
    /**
     * Built on first access with this fragment as the ViewModelStoreOwner, so the instance is
     * scoped to the fragment rather than the activity.
     */
    private val viewModel by lazy { createViewModel(this) }
    /**
     * One adapter per fragment instance, created lazily and attached to rvRecords in setupViews.
     */
    private val pageDataHolder by lazy { createPageData() }

    private val inviteAdapter: InviteCodeRecordAdapter
        get() = pageDataHolder

    private val inviteVm: InviteCodeViewModel
        get() = viewModel

    /**
     * attachToParent is false because the fragment manager adds the returned root to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View { binding = InviteCodeFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, since the fragment object can outlive its view, for example
        // on the back stack.
        binding = null
    }

    /**
     * setupViews must run before bindData so that the adapter and text listener exist when the
     * first state arrives. Padding and setup both dereference the binding with `!!`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStatusBarPadding()
        setupViews()
        bindData()
    }

    /**
     * 设置视图
     * 初始化各种视图组件和事件监听器
     */
    private fun setupViews() {
        val ui = binding!!
        // Finishes the whole hosting activity rather than popping this fragment. Each click
        // handler sets the pending view before its action and reports it afterwards.
        ui.ivBack.setOnClickListener { view ->
            ClickReporter.setPendingView(view)
            activity?.finish()
            ClickReporter.reportPendingClick(0)
        }

        
        // getFont returns null when the font can't be loaded. The code view then keeps its default
        // typeface and only a debug line is logged.
        ResourcesCompat.getFont(requireContext(), com.ralrotec.ivoice.common.R.font.din_pro_bold)?.let {
            ui.tvMyInviteCode.typeface = it
        } ?: run {
            // 如果字体加载失败，可以记录日志但不会崩溃
            logDebug(ui, "Failed to load din_pro_bold font")
        }
        

        ui.btnCopyCode.setOnClickListener { view ->
            ClickReporter.setPendingView(view)
            copyInviteCodeToClipboard()
            ClickReporter.reportPendingClick(0)
        }
        ui.btnRedeem.setOnClickListener { view ->
            ClickReporter.setPendingView(view)
            // Takes no argument because the typed code already reaches the ViewModel through
            // updateInputCode on every edit.
            inviteVm.redeemInviteCode()
            ClickReporter.reportPendingClick(0)
        }

        ui.rvRecords.layoutManager = LinearLayoutManager(
            context
        )
        ui.rvRecords.adapter = inviteAdapter
        // Every edit, including setText calls made from bindData, pushes the text into the
        // ViewModel. bindData only writes back when the two differ, which stops the echo from
        // looping.
        ui.etInviteCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inviteVm.updateInputCode(s.toString())
            }
        })

        applyMyInviteCodeGradientLater()
    }

    /**
         * 通过 post 延后应用渐变，避免 View 尚未测量时生效失败。
         */
        private fun applyMyInviteCodeGradientLater() {
            // The runnable is posted on the TextView, so it runs after the view has had a layout
            // pass. The binding is checked again inside applyMyInviteCodeGradient, because the
            // view may be gone by then.
            val ui = binding ?: return
            ui.tvMyInviteCode?.let { tv ->
                tv.post { applyMyInviteCodeGradient() }
            }
        }

    /**
         * 绑定数据
         * 将ViewModel中的数据绑定到UI组件
         */
        private fun bindData() {
        // 绑定 UiState
        viewFlowBind(inviteVm.uiState, Lifecycle.State.RESUMED) { pageData ->
            val ui = binding ?: return@viewFlowBind
            // 设置加载状态并管理按钮状态
            if (pageData.isLoading) {
                // 只有在未绑定邀请码时才禁用按钮，已绑定时已经由视图同步处理
                if (!pageData.hasBoundInviteCode) {
                    // While loading, redeem is disabled. The bound branch below disables it in
                    // every case, so this only matters when no code is bound.
                    ui.btnRedeem.isEnabled = false
                }
                // The isProgressShowing check keeps repeated loading emissions from opening a
                // second progress dialog.
                if (!isProgressShowing) {
                    showProgressWithCallback(
                        ResourceUtils.getString(R.string.text_membership_invitecodefragment_progress_001),
                        true,
                    ) {}
                }
            } else {
                // 只有在未绑定邀请码时才启用按钮，已绑定时保持禁用状态
                if (!pageData.hasBoundInviteCode) {
                    ui.btnRedeem.isEnabled = true
                }
                if (isProgressShowing) dismissProgress()
            }
            // Error and success messages are shown once and then cleared with resetInviteState,
            // the same call used for result, so they act as one-shot messages.
            if (pageData.errorMessage.isNotEmpty()) {
                ToastUtils.showShortSafe(context, pageData.errorMessage)
                inviteVm.resetInviteState()
            }
            if (pageData.successMessage.isNotEmpty()) {
                ToastUtils.showShortSafe(context, pageData.successMessage)
                inviteVm.resetInviteState()
            }

            // 根据邀请码状态更新UI
            if (pageData.hasInviteCode) {
                ui.tvMyInviteCode.text = pageData.myInviteCode
                // Re-applied on every text change because the gradient's end point is the measured
                // width of the current text.
                applyMyInviteCodeGradientLater()
            } else {
                // 如果没有邀请码，可以设置为空文本
                ui.tvMyInviteCode.text = ""
                // With empty text, applyMyInviteCodeGradient returns before touching the paint, so
                // any earlier shader stays set.
                applyMyInviteCodeGradientLater()
            }

            // 显示邀请码输入相关UI
            // 根据绑定状态调整UI状态
            if (pageData.hasBoundInviteCode) {
                // 已绑定邀请码，禁用输入区域
                ui.etInviteCode.isEnabled = false
                // Shows the bound code, not inputCode, and the field is made non-editable so the
                // user cannot change it.
                ui.etInviteCode.setText(pageData.boundInviteCode)
                ui.etInviteCode.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.color_000000_20
                    )
                )
                ui.btnRedeem.setBackgroundResource(R.drawable.bg_redeem_button_disabled)
                ui.btnRedeem.text = ResourceUtils.getString(R.string.text_membership_invitecodefragment_text_001)
                ui.btnRedeem.isEnabled = false
            } else {
                // 未绑定邀请码，启用输入区域
                ui.etInviteCode.isEnabled = true
                ui.etInviteCode.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.color_000000_50
                    )
                )
                ui.btnRedeem.setBackgroundResource(R.drawable.bg_redeem_button)
                ui.btnRedeem.text = ResourceUtils.getString(R.string.text_membership_fragment_invite_code_text_007)
                // Gives the same result as the loading branch above. For example, with no bound
                // code and isLoading false, the button ends up enabled.
                ui.btnRedeem.isEnabled = !pageData.isLoading // 只有在不加载时才启用按钮
                // 输入框内容与状态不一致时同步，并将光标移到末尾
                if (ui.etInviteCode.text.toString() != pageData.inputCode) {
                    ui.etInviteCode.setText(pageData.inputCode)
                    ui.etInviteCode.setSelection(pageData.inputCode.length)
                }
            }

            logDebug(ui, "更新邀请码记录，共 ${pageData.records.size} 条记录")
            // The empty view is shown exactly when the record list has no entries.
            if (pageData.records.isNotEmpty()) {
                ui.emptyView.visibility = View.GONE
            } else {
                ui.emptyView.visibility = View.VISIBLE
            }
            // The adapter receives the full list on every emission, not a diff.
            inviteAdapter.setRecords(pageData.records)
        }

        // 绑定 ResultState（一次性消费）
        viewFlowBind(inviteVm.result, Lifecycle.State.RESUMED) { result ->
            if (result != null) {
                if (result.success) {
                    ToastUtils.showLongSafe(context, ResourceUtils.getString(R.string.text_membership_invitecodefragment_toast_001))
                } else {
                    ToastUtils.showShortSafe(context, result.message)
                }
                // Reset result in view model
                inviteVm.resetInviteState()
            }
        }
    }

    /**
     * 复制邀请码到剪贴板
     * 将当前邀请码复制到系统剪贴板
     */
    private fun copyInviteCodeToClipboard() {
        // Read synchronously at click time. The coroutine below uses this snapshot, not a later
        // state.
        val currentState = inviteVm.uiState.value

        if (currentState.hasInviteCode) {
            // Launched in the fragment's lifecycleScope, so it is cancelled when the fragment is
            // destroyed.
            lifecycleScope.launch {
                val cm =
                    context?.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // The share text comes from a format resource that takes the invite URL and the
                // user's code as arguments.
                val clipText = ResourceUtils.getString(R.string.text_membership_invitecodefragment_text_002, ServiceConfig.getClipboardInviteUrl(), currentState.myInviteCode)
                val clip = ClipData.newPlainText(ResourceUtils.getString(R.string.text_membership_invitecodefragment_text_003), clipText)
                cm?.setPrimaryClip(clip)
                ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_membership_invitecodefragment_toast_002))
                logDebug(this, "复制邀请码: ${currentState.myInviteCode}")
            }
        } else {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_membership_invitecodefragment_toast_003))
        }
    }

private fun applyStatusBarPadding() {
    // The height is truncated to whole pixels by toInt.
    val statusBarHeight = com.ralrotec.ivoice.utils.StatusBarUtils.getSystemStatusBarHeight().toInt()
    // Sets the top padding and sets the left, right and bottom padding to zero.
    binding!!.layoutHeader.setPadding(0, statusBarHeight, 0, 0)
}

    /**
         * 应用我的邀请码的渐变色
         * 设置邀请码文本的多色渐变效果
         */
        private fun applyMyInviteCodeGradient() {
        val ui = binding ?: return
        val textView = ui.tvMyInviteCode
        val text = textView.text?.toString() ?: ""
        if (text.isEmpty()) return

        // The text's pixel width under the view's current paint, which becomes the gradient's end
        // x.
        val requiredWidth = textView.paint.measureText(text)
        if (requiredWidth <= 0f) return

        // The gradient spans the measured text width and is clamped, so the text shows the whole
        // color range. At 100 px of text the gradient runs 0–100 px and reaches the second color
        // at 80 px.
        val paint = android.graphics.LinearGradient(
            0f,
            0f,
            requiredWidth,
            0f,
            intArrayOf(
                0xFF0048F8.toInt(),
                0xFF0086F8.toInt(),
            ),
            floatArrayOf(0f, 0.8f, ),
            android.graphics.Shader.TileMode.CLAMP,
        )

        // The shader is set on the TextView's own paint, and invalidate forces a redraw with it.
        textView.paint.shader = paint
        textView.invalidate()
    }
}

    private fun createViewModel(owner: ViewModelStoreOwner): InviteCodeViewModel {
        // The fragment is passed as the owner, so repeated calls with the same fragment return the
        // same stored instance.
        return ViewModelProvider(owner).get(InviteCodeViewModel::class.java)
    }

    private fun createPageData(): InviteCodeRecordAdapter {
        // Only reached through the lazy pageDataHolder, so it runs once per fragment.
        return InviteCodeRecordAdapter()
    }

/**
 * Forwards the owner and message to LogUtil.logDebug.
 */
private fun logDebug(owner: Any, message: String?) = com.ralrotec.ivoice.utils.LogUtil.logDebug(owner, message)
