/*
 * Shows a full-screen bottom dialog that lets the user share an inspiration template's link to one
 * of two share platforms or copy it to the clipboard. The template arrives through the fragment
 * arguments, and onViewCreated asks the view model for the share URL and observes its state flow.
 * Clicks act only on that state: success triggers the action right away, failure stores the action
 * in pendingAction and requests again, and the observer replays it once the URL arrives. The share
 * builder reports back through this fragment's OnShareCallback methods, which hide the progress
 * dialog and dismiss the fragment.
 */
package com.ralrotec.ivoice.works.views.fragment

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.binding3.ShareVideoDialogBinding
import com.zentezo.component.share.lzsharebase.bean.LzWebpageKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharesdk.builder.LzKeyShareBuilder
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.viewmodel.ShareVideoViewModel

/**
 * 灵感模板 - 分享视频
 */
class ShareVideoFragment : DialogFragment() , OnShareCallback {

    private var binding: ShareVideoDialogBinding? = null
    /**
     * Non-null view of binding, valid only after onCreateView has inflated it; touching it earlier
     * throws.
     */
    private val _binding get() = binding!!
    /**
     * Created on first use and scoped to this fragment, so its shareUrlState belongs to this
     * dialog alone.
     */
    private val viewModel: ShareVideoViewModel by lazy { createViewModel() }
    private var templateModel: AfflatusTemplateModel? = null
    /**
     * -1 means nothing is queued; 1, 2 and 3 stand for friend share, moments share and copy link,
     * replayed by the state observer after a retried URL request succeeds.
     */
    private var pendingAction: Int = -1

    companion object {
        private const val KEY_AFFLATUS_TEMPLATE_MODEL = "KEY_AFFLATUS_TEMPLATE_MODEL"
        /**
         * The template travels as a Serializable argument so that it can be read back in
         * onViewCreated after the fragment is recreated.
         */
        fun newInstance(template: AfflatusTemplateModel): ShareVideoFragment {
            val fragment = ShareVideoFragment()
            val args = Bundle()
            args.putSerializable(KEY_AFFLATUS_TEMPLATE_MODEL, template)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the theme to apply to it.
        setStyle(STYLE_NORMAL, com.ralrotec.ivoice.common.R.style.BottomDialogTheme)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ShareVideoDialogBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 配置弹窗样式
        dialog?.window?.let {
            val windowParams = it.attributes
            windowParams.gravity = Gravity.BOTTOM
            // Filling the whole window lets vView cover the area outside the panel, so a tap there
            // closes the dialog.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.attributes = windowParams
        }

        // 初始化数据
        templateModel = arguments?.getSerializable(KEY_AFFLATUS_TEMPLATE_MODEL) as? AfflatusTemplateModel

        // 设置点击事件
        CommonUtils.setSafeClickListener(_binding.llShareWx) { onWechatClick(it) }

        // 点击空白处关闭弹框
        CommonUtils.setSafeClickListener(_binding.vView) { onCloseClick(it) }
        // Both handlers work the same way: they check the URL state first, as in onWechatClick.
        CommonUtils.setSafeClickListener(_binding.llShareWxMoment) { onMomentsClick(it) }
        CommonUtils.setSafeClickListener(_binding.llShareCopyLink) { onCopyLinkClick(it) }

        // 监听分享链接状态
        bindFlow(this, viewModel.shareUrlState) { resource ->
            if (resource.status == RepStatus.LOADING) {
                // Any status other than LOADING hides the progress, including FAILED.
                showProgressDialog()
            } else {
                dismissProgressDialog()

               // 处理请求成功后的后续操作
               if (resource.status == RepStatus.SUCCESS && pendingAction != -1) {
                   // Runs only on SUCCESS; after a FAILED emission pendingAction stays set until a
                   // later click overwrites it.
                   when (pendingAction) {
                         1 -> shareToWechat() // 分享到微信好友
                         2 -> shareToMoments() // 分享到微信朋友圈
                         3 -> copyShareLink() // 复制链接
                   }
                    // Cleared so that a later SUCCESS emission for the same state does not repeat
                    // the share or the copy.
                    pendingAction = -1


                }
            }
        }

        // 请求分享链接
        viewModel.getShareUrl(templateModel?.id ?: 0)
    }

    // 显示加载进度
    private fun showProgressDialog() {
        (activity as? BaseActivity)?.showProgressDialog()
    }

    // 隐藏加载进度
    private fun dismissProgressDialog() {
        (activity as? BaseActivity)?.dismissProgressDialog()
    }

    /**
     * 分享到微信
     */
    private fun shareToWechat() {
        // This progress dialog stays up until a share callback, a start failure or onStop hides it.
        showProgressDialog()

        // 创建分享对象
        val websiteShare = LzWebpageKeyShare()
        // With no template, title, text and cover are all empty strings.
        websiteShare.title = templateModel?.templateName ?: ""
        websiteShare.text = templateModel?.description ?: ""
        websiteShare.imageUrl = templateModel?.coverUrl ?: ""
        websiteShare.thumbPath = websiteShare.imageUrl
        // The URL is taken from the state data only when it is a String; otherwise the page is
        // shared with an empty link.
        websiteShare.webpageUrl = (viewModel.shareUrlState.value.data as? String).orEmpty()
        // 执行分享
        runCatching {
            // An exception thrown while starting the share is caught. No callback may follow,
            // so it is reported as a failed share.
            LzKeyShareBuilder()
                .setPlatform(1) // 微信好友
                .setShareCallback(this@ShareVideoFragment)
                .setKeyShare(websiteShare)
                .share(requireActivity())
        }.onFailure { onShareFailed(1, it.message) }

        // Logged after the share start whether or not it threw.
        EventTracker.trackAppClick("AC2025111018",
            "灵感模板播放页",
            "具体分享方式",
            "微信好友",
            claim =templateModel?.templateName,
            resourceId = (templateModel?.id ?: 0L).toString()
            )
    }

    /**
     * 分享到微信朋友圈
     */
    private fun shareToMoments() {
        // Same flow as shareToWechat, except that platform 8 is used and a start failure is
        // reported with code 8.
        showProgressDialog()

        // 创建分享对象
        val websiteShare = LzWebpageKeyShare()
        websiteShare.title = templateModel?.templateName ?: ""
        websiteShare.text = templateModel?.description ?: ""
        websiteShare.imageUrl = templateModel?.coverUrl ?: ""
        websiteShare.thumbPath = websiteShare.imageUrl
        websiteShare.webpageUrl = (viewModel.shareUrlState.value.data as? String).orEmpty()
        // 执行分享
        runCatching {
            LzKeyShareBuilder()
                .setPlatform(8) // 微信朋友圈
                .setShareCallback(this@ShareVideoFragment)
                .setKeyShare(websiteShare)
                .share(requireActivity())
        }.onFailure { onShareFailed(8, it.message) }
        EventTracker.trackAppClick("AC2025111018",
            "灵感模板播放页",
            "具体分享方式",
            "朋友圈",
            claim =templateModel?.templateName,
            resourceId = (templateModel?.id ?: 0L).toString()
        )
    }

    /**
     * 复制链接
     */
    private fun copyShareLink() {
        // The clipboard comes from the application context, so copying still works if the activity
        // is gone.
        val clipboard = AppContextHolder.getAppContext()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // If the data is not a String, an empty string is copied and the success toast still
        // shows.
        clipboard.text = (viewModel.shareUrlState.value.data as? String).orEmpty()

        // 显示复制成功提示
        ToastUtils.showShortSafe(AppContextHolder.getAppContext(), ResourceUtils.getString4(R.string.text_works_commonsharedialogfragment_toast_002))
        // No share callback follows a copy, so the dialog closes here directly.
        dismissFragmentSafely()
        //复制链接
        EventTracker.trackAppClick("AC2025111018",
            "灵感模板播放页",
            "具体分享方式",
            "复制链接",
            claim =templateModel?.templateName,
            resourceId = (templateModel?.id ?: 0L).toString()
        )
    }

    /**
     * 关闭弹窗
     */
    private fun onCloseClick(view: View) {
        // Tapping the backdrop only closes the dialog; any queued action is not run.
        dismissFragmentSafely()


    }

    /**
     * 微信好友点击事件
     */
    private fun onWechatClick(view: View) {

        // While the first request is still LOADING, the click does nothing and is not queued.
        // Example: first request fails, click sets pendingAction to 1 and retries, and the SUCCESS
        // emission then calls shareToWechat.
        if (viewModel.shareUrlState.value.status == RepStatus.FAILED) {
            pendingAction = 1; // 1表示微信好友分享
            viewModel.getShareUrl(templateModel?.id ?: 0)
        }else if (viewModel.shareUrlState.value.status == RepStatus.SUCCESS) {
            shareToWechat()
        }

    }

    /**
     * 朋友圈点击事件
     */
    private fun onMomentsClick(view: View) {

        // Same rule as onWechatClick, queuing action 2.
        if (viewModel.shareUrlState.value.status == RepStatus.FAILED) {
            pendingAction = 2; // 2表示微信朋友圈分享
            viewModel.getShareUrl(templateModel?.id ?: 0)
        }else if (viewModel.shareUrlState.value.status == RepStatus.SUCCESS) {
            shareToMoments()
        }

    }

    private fun onCopyLinkClick(view: View) {

        // Same rule again, queuing action 3; a successful copy needs no share callback.
        if (viewModel.shareUrlState.value.status == RepStatus.FAILED) {
            pendingAction = 3; // 3表示复制链接
            viewModel.getShareUrl(templateModel?.id ?: 0)
        }else if (viewModel.shareUrlState.value.status == RepStatus.SUCCESS) {
            copyShareLink()
        }

    }

    /**
     * Passing this, not the activity, keeps the URL state separate from the host's other view
     * models.
     */
    private fun createViewModel(): ShareVideoViewModel {
        return ViewModelProvider(this).get(ShareVideoViewModel::class.java)
    }

    /**
     * Every callback hides the progress dialog that was shown when the share started, then closes
     * the sheet.
     */
    override fun onShareSucceeded(code: Int, message: String?) {
        dismissProgressDialog()
        dismissFragmentSafely()
    }

    override fun onShareFailed(code: Int, message: String?) {
        // Shows the failure message from the share library, or from the caught exception when the
        // start itself throws.
        ToastUtils.showShortSafe(AppContextHolder.getAppContext(), message)
        dismissProgressDialog()
        dismissFragmentSafely()
    }

    /**
     * Canceling closes the dialog too, so the user must open it again to retry.
     */
    override fun onShareCanceled(code: Int, message: String?) {
        dismissProgressDialog()
        dismissFragmentSafely()
    }

    override fun onStop() {
        // Hides a progress dialog that is still up from a share in progress once the fragment
        // stops.
        dismissProgressDialog()
        super.onStop()
    }

    private fun dismissFragmentSafely() {
        try {
            // Dismissing a detached fragment or one whose activity is finishing or destroyed can
            // throw, so these checks skip it and any throwable is dropped.
            if (isAdded && dialog != null && activity?.isFinishing != true && activity?.isDestroyed != true) {
                dismiss()
            }
        } catch (ignored: Throwable) {
        }
    }
}
