/*
 * Handles a web page's share request. handle reads the title, description, link and image fields
 * from the JSON params, turning blank values into null, and passes them to CommonWorksAppLike's
 * shareWorks on the calling activity. When no iconUrl is given, saveThumbnail writes thumbData to
 * a cache file, using decodeBase64Payload to try raw and URL-decoded forms against several Base64
 * flag sets. The handler replies with an empty JSON object.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.content.Context
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.webview.jsb.JsbMethod
import com.ralrotec.ivoice.utils.LogUtils
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder

object ToShareJsbMethod : JsbMethod {

    const val METHOD_NAME: String = "toShare" // JSB 方法名

    override fun getName(): String = METHOD_NAME // JSB 路由使用的方法名

    override suspend fun handle(context: Context, params: JSONObject): String {
        // The cast is checked before any parsing, so a context that is not a FragmentActivity
        // throws IllegalStateException and nothing is shared.
        val activity = context as? FragmentActivity
            ?: throw IllegalStateException("context is not FragmentActivity")
        val message = params.optString("message", "").trim().takeIf { it.isNotBlank() } // 分享标题
        val desc = params.optString("desc", "").trim().takeIf { it.isNotBlank() } // 分享描述
        val link = params.optString("link", "").trim().takeIf { it.isNotBlank() } // 分享链接
        val iconUrl = params.optString("iconUrl", "").trim().takeIf { it.isNotBlank() } // 缩略图 URL
        val thumbData = params.optString("thumbData", "").trim().takeIf { it.isNotBlank() } // base64 或 dataURL
        // A remote iconUrl takes priority: when it is present, thumbData is ignored and no file is
        // written.
        val thumbPath = if (iconUrl != null) null else saveThumbnail(context, thumbData) // 本地缩略图路径
        val shareParams = CommonShareParams(
            title = message,
            description = desc,
            sharePageUrl = link,
            shareCustomUrl = null,
            shareBitmapRemoteUrl = iconUrl,
            shareBitmapLocalPath = thumbPath
        ) // 组装分享参数
        // Logs only presence flags for the text fields and the length of thumbData, not their
        // contents.
        LogUtils.logDebugWithTag(
            "ToShareHandler",
            "params message=${message != null}, desc=${desc != null}, link=${link != null}, " +
                "iconUrl=${iconUrl ?: ""}, thumbDataLength=${thumbData?.length ?: 0}, " +
                "thumbPath=${thumbPath ?: ""}"
        )
        CommonWorksAppLike.instance.shareWorks(activity, shareParams)
        return JSONObject().toString()
    }

    fun saveThumbnail(context: Context, thumbData: String?): String? {
        val raw = thumbData?.trim().orEmpty() // 去除空白
        if (raw.isBlank()) {
            return null
        }
        // For "data:image/png;base64,AAAA" this keeps "AAAA", while input without a comma is used
        // whole.
        val payload = raw.substringAfter(",", raw) // 兼容 dataURL 格式
        val bytes = decodeBase64Payload(payload) ?: run {
            LogUtils.logWarn("ToShareHandler", "decode thumbData failed")
            return null
        }
        // The file name is fixed, so each share overwrites the previous thumbnail, and a failed
        // write is logged and returns null.
        val file = File(context.cacheDir, "jsb_share_thumb.img")
        return runCatching {
            file.outputStream().use { it.write(bytes) }
            file.absolutePath
        }.onFailure { error ->
            LogUtils.logWarnWithTag("ToShareHandler", "save thumb file failed", error)
        }.getOrNull()
    }

    fun decodeBase64Payload(payload: String): ByteArray? {
        val cleaned = payload.replace("\\s".toRegex(), "") // 移除空白
        if (cleaned.isBlank()) {
            return null
        }
        val candidates = mutableListOf(cleaned) // 候选字符串列表
        // A '%' suggests URL encoding, as when "%2B" decodes to "+", and the decoded form is tried
        // after the raw one.
        if (cleaned.contains("%")) {
            val decoded = runCatching { URLDecoder.decode(cleaned, Charsets.UTF_8.name()) }.getOrNull() // URL 解码
                ?.replace("\\s".toRegex(), "")
            if (!decoded.isNullOrBlank()) {
                candidates.add(decoded)
            }
        }
        val flags = intArrayOf(
            Base64.DEFAULT,
            Base64.NO_WRAP,
            Base64.URL_SAFE,
            Base64.URL_SAFE or Base64.NO_WRAP
        ) // 兼容不同 base64 编码格式
        // Returns the first decode that does not throw, trying the raw candidate before the
        // URL-decoded one and DEFAULT before the other flags, and gives null only when every
        // combination fails.
        candidates.forEach { candidate ->
            flags.forEach { flag ->
                val decoded = runCatching { Base64.decode(candidate, flag) }.getOrNull()
                if (decoded != null) {
                    return decoded
                }
            }
        }
        return null
    }
}
