/*
 * Shows a full-screen bottom share dialog whose actions send a web page to a platform through the
 * Lz share SDK or copy its link to the clipboard. Parameters come from the fragment arguments,
 * either as a serialized CommonShareParams or as JSON, and are read in onViewCreated before any
 * click listener can fire. A share picks a thumbnail from a local path, or from base64 thumbData
 * written once to the cache directory, and then hands the built page to LzKeyShareBuilder. Every
 * share callback hides the host activity's progress dialog and dismisses the dialog through
 * dismissSafely.
 */
package com.ralrotec.ivoice.works.views.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zentezo.component.share.lzsharebase.bean.LzWebpageKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharesdk.builder.LzKeyShareBuilder
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.GsonHolder
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.works.R
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.binding3.ShareVideoDialogBinding
import quasafen.report.QuasaFenLogger
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder

/**
 * 通用分享弹框
 * - 展示顺序：微信好友 / 微信朋友圈 / 复制链接 / 关闭锚点
 * - 接收 CommonShareParams（Serializable 或 json）
 */
class CommonShareDialogFragment : DialogFragment(), OnShareCallback {

    companion object {
        /**
         * Only the serialized form is stored under KEY_PARAMS, so the JSON fallback in readParams
         * is used only when arguments are built some other way.
         */
        fun newInstance(params: CommonShareParams): CommonShareDialogFragment {
            val fragment = CommonShareDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("KEY_PARAMS", params)
            }
            return fragment
        }
    }

    /**
     * Holds an empty default until onViewCreated replaces it, so an action on an empty link shows
     * the toast and returns.
     */
    private var shareParams: CommonShareParams = CommonShareParams()

    /**
     * Remembers the decoded thumbnail file so that later shares in the same dialog reuse it for as
     * long as it exists on disk.
     */
    private var thumbFile: File? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onViewCreated depend on
     * that window.
     */
    private var binding: ShareVideoDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, CommonR.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ShareVideoDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Clearing the binding here drops the view references after the dialog's views are
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { window ->
            val wl = window.attributes
            wl.gravity = Gravity.BOTTOM
            //铺满全屏
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.attributes = wl
        }
        // Must run before the listeners below are set, because every click handler reads
        // shareParams.
        shareParams = readParams()

        //微信好友
        binding!!.llShareWx.setSafeClickListener {
            shareToWeChat()
        }
        //微信朋友圈
        binding!!.llShareWxMoment.setSafeClickListener {
            shareToWeChatMoment()
        }
        //复制链接
        binding!!.llShareCopyLink.setSafeClickListener {
            copyShareLink()
        }
        //关闭页面
        binding!!.vView.setSafeClickListener {
            dismissSafely()
        }
    }

    override fun onStop() {
        // Hides the activity's progress dialog whenever the fragment stops, whether or not a share
        // callback has arrived.
        hideProgressDialog()
        super.onStop()
    }

    private fun shareToWeChat() = shareToPlatform(1)
    private fun shareToWeChatMoment() = shareToPlatform(8)

    private fun shareToPlatform(platform: Int) {
        val link = shareParams.link.orEmpty()
        if (link.isBlank()) {
            ToastUtils.showShortSafe(
                requireContext(),
                ResourceUtils.getString(R.string.text_works_commonsharedialogfragment_toast_001)
            )
            return
        }

        showProgressDialog()

        val iconUrl = shareParams.iconUrl?.trim().orEmpty()

        // 缩略图：本地路径优先；没有则用 thumbData(base64) 落盘
        val localThumbPathRaw = shareParams.thumbPath?.trim()
        // A path that is blank or does not exist is ignored, and the code falls back to decoding
        // thumbData.
        val localThumbPath = localThumbPathRaw?.takeIf { it.isNotBlank() && File(it).exists() }
        val ensuredThumbPath = localThumbPath ?: ensureThumbFile()?.absolutePath
        val thumbUri = ensuredThumbPath?.let { path -> Uri.fromFile(File(path)).toString() }

        // lz 构建分享参数
        val build: LzWebpageKeyShare = LzWebpageKeyShare().apply {
            title = shareParams.message.orEmpty()
            text = shareParams.desc.orEmpty()
            webpageUrl = link
            // 优先使用iconUrl
            if (iconUrl.isNotBlank()) {
                imageUrl = iconUrl
            } else if (!thumbUri.isNullOrBlank()) {
                imageUrl = thumbUri
            }
            if (iconUrl.isNotBlank()) {
                thumbPath = iconUrl
            } else if (!ensuredThumbPath.isNullOrBlank()) {
                thumbPath = ensuredThumbPath
            }
        }
        // An exception thrown while starting the share goes to onShareFailed, which shows the
        // message, hides the progress dialog and dismisses.
        try {
            // 执行分享
            LzKeyShareBuilder()
                .setPlatform(platform)
                .setShareCallback(this@CommonShareDialogFragment)
                .setKeyShare(build)
                .share(requireActivity())
        } catch (e: Throwable) {
            onShareFailed(platform, e.message)
        }
    }

    /**
     * 复制链接
     */
    private fun copyShareLink() {
        val link = shareParams.link.orEmpty()
        if (link.isBlank()) {
            ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_works_commonsharedialogfragment_toast_001))
            return
        }
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("share_link", link))
        ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_works_commonsharedialogfragment_toast_002))
        dismissSafely()
    }

    override fun onShareSucceeded(platform: Int, msg: String?) {
        hideProgressDialog()
        dismissSafely()
    }

    override fun onShareFailed(platform: Int, msg: String?) {
        // Uses the application context, so the toast does not depend on the fragment still being
        // attached.
        ToastUtils.showShortSafe(AppContextHolder.getAppContext(), msg)
        hideProgressDialog()
        dismissSafely()
    }

    override fun onShareCanceled(platform: Int, msg: String?) {
        hideProgressDialog()
        dismissSafely()
    }

    /**
     * Tries the serialized argument first, then the JSON string, and falls back to empty params. A
     * JsonSyntaxException is logged and treated as missing data.
     */
    private fun readParams(): CommonShareParams {
        (arguments?.getSerializable("KEY_PARAMS") as? CommonShareParams)?.let { return it }
        val jsonParams = arguments?.getString("KEY_PARAMS_JSON")
        val gson = GsonHolder.getGson()
        val params = jsonParams?.let {
            try {
                gson.fromJson<CommonShareParams?>(it, object : TypeToken<CommonShareParams>() {}.type)
            } catch (e: JsonSyntaxException) {
                QuasaFenLogger.logWarnWithCause(
                    "Gson.fromJsonOrNull",
                    "fail to parse json",
                    e
                )
                null
            }
        }
        return params ?: CommonShareParams()
    }

    /**
     * 若 params.thumbData 存在：按 base64 落盘到 cache，返回磁盘文件
     */
    private fun ensureThumbFile(): File? {
        // Returns early when a thumbnail was already written and still exists, so no new file is
        // created.
        if (thumbFile?.exists() == true) return thumbFile

        val raw = shareParams.thumbData?.trim().orEmpty()
        if (raw.isBlank()) return null

        // For "data:image/png;base64,AAAA" this gives "AAAA"; a string with no comma is used
        // whole.
        val base64 = raw.substringAfter(",", raw) // 支持 data:image/...;base64,
        val bytes = decodeBase64Bytes(base64) ?: return null
        // The checks run in order: a jpeg or jpg MIME type, then the "/9j/" prefix, then webp, and
        // png otherwise. For "data:image/webp;base64,XYZ" the result is "webp".
        val ext = when {
            raw.contains("image/jpeg", ignoreCase = true) ||
                    raw.contains("image/jpg", ignoreCase = true) -> "jpg"
            base64.startsWith("/9j/") -> "jpg"
            raw.contains("image/webp", ignoreCase = true) -> "webp"
            else -> "png"
        }
        val ctx: Context = context ?: return null
        // The timestamp in the name means each write creates a new cache file instead of
        // overwriting an earlier one.
        val target = File(ctx.cacheDir, "share_thumb_${System.currentTimeMillis()}.$ext")

        // A write failure returns null and leaves thumbFile unchanged, so the share goes on
        // without a local thumbnail.
        return runCatching {
            FileOutputStream(target).use { it.write(bytes) }
            thumbFile = target
            target
        }.getOrNull()
    }

    private fun decodeBase64Bytes(payload: String): ByteArray? {
        // All whitespace, including line breaks, is removed before decoding.
        val cleaned = payload.replace("\\s".toRegex(), "")
        if (cleaned.isBlank()) return null
        val candidates = mutableListOf<String>()
        candidates.add(cleaned)
        // A percent-encoded payload adds a URL-decoded second candidate, which is tried only after
        // the raw text fails.
        if (cleaned.contains("%")) {
            val decoded = runCatching { URLDecoder.decode(cleaned, Charsets.UTF_8.name()) }.getOrNull()
            val normalized = decoded?.replace("\\s".toRegex(), "")
            if (!normalized.isNullOrBlank()) candidates.add(normalized)
        }
        val flags = intArrayOf(
            Base64.DEFAULT,
            Base64.NO_WRAP,
            Base64.URL_SAFE,
            Base64.URL_SAFE or Base64.NO_WRAP
        )
        // Each candidate is tried with all four flag sets in the order listed, and the first
        // decode that does not throw wins. Null means no combination succeeded.
        for (candidate in candidates) {
            for (flag in flags) {
                val bytes = runCatching { Base64.decode(candidate, flag) }.getOrNull()
                if (bytes != null) return bytes
            }
        }
        return null
    }

    private fun showProgressDialog() {
        (activity as? BaseActivity)?.showProgressDialog()
    }

    private fun hideProgressDialog() {
        (activity as? BaseActivity)?.dismissProgressDialog()
    }

    private fun dismissSafely() {
        // Skips dismiss when the fragment is not added, has no dialog, or its activity is
        // finishing or destroyed. Any exception from dismiss is swallowed by runCatching.
        runCatching {
            if (!isAdded || dialog == null) return
            if (activity?.isFinishing == true || activity?.isDestroyed == true) return
            dismiss()
        }
    }

}
