/*
 * Handles the "toShare" web-bridge command by reading optional share fields from the JSON, turning
 * blank ones into null, and passing them to CharacterShareDelegate as CommonShareParams. When no
 * iconUrl is given, saveThumbFile decodes thumbData through decodeBase64 and writes the bytes to a
 * cache file whose path becomes the thumbnail. The file name is fixed, so each share overwrites
 * the previous thumbnail.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.content.Context
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.webview.jsb.JsbCommand
import com.ralrotec.ivoice.utils.logDebugWithTag
import com.ralrotec.ivoice.utils.logErrorWithTag
import com.ralrotec.ivoice.utils.logWarnWithTag
import org.json.JSONObject
import app.share2.CharacterShareDelegate
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder

object ToShareMethod : JsbCommand {

    const val NAME = "toShare"

    private const val TAG = "ToShareHandler"

    override fun getActionName(): String = NAME

    override suspend fun execute(context: Context, json: JSONObject): Map<String, Any> {
        // Fails before any field is read when the context is only an application or service
        // context.
        val activity = context as? FragmentActivity ?: throw IllegalStateException("context is not FragmentActivity")
        val message = json.optString("message", "").trim().takeIf { it.isNotBlank() }
        val desc = json.optString("desc", "").trim().takeIf { it.isNotBlank() }
        val link = json.optString("link", "").trim().takeIf { it.isNotBlank() }
        val iconUrl = json.optString("iconUrl", "").trim().takeIf { it.isNotBlank() }
        val thumbData = json.optString("thumbData", "").trim().takeIf { it.isNotBlank() }

        // An iconUrl takes precedence, so a payload carrying both iconUrl and thumbData never
        // decodes or writes anything.
        val thumbPath = if (iconUrl == null) saveThumbFile(context, thumbData) else null
        val params = CommonShareParams(
            message,
            desc,
            link,
            null,
            iconUrl,
            thumbPath
        )
        // Text fields are logged only as presence flags, while iconUrl and thumbPath are logged in
        // full.
        logDebugWithTag(
            TAG,
            "params message=${!message.isNullOrBlank()}, " +
                    "desc=${!desc.isNullOrBlank()}, " +
                    "link=${!link.isNullOrBlank()}, " +
                    "iconUrl=${iconUrl.orEmpty()}, " +
                    "thumbDataLength=${thumbData?.length ?: 0}, " +
                    "thumbPath=${thumbPath.orEmpty()}"
        )
        CharacterShareDelegate.instance.shareSong(activity, params)
        // The result is always empty, and failures surface only as the exception thrown above.
        return emptyMap()
    }

    fun saveThumbFile(context: Context, thumbData: String?): String? {
        val raw = thumbData?.trim().orEmpty()
        // Null or whitespace-only data returns null without touching the disk.
        if (raw.isBlank()) return null
        // Strip a data URI prefix such as "data:image/png;base64,"
        val base64 = raw.substringAfter(",", raw)
        val bytes = decodeBase64(base64) ?: run {
            logErrorWithTag(TAG, "decode thumbData failed")
            return null
        }
        val dir = context.cacheDir
        // The same path is reused on every call, and the write truncates any earlier thumbnail.
        val file = File(dir, "jsb_share_thumb.img")
        // I/O errors are logged and turned into a null path instead of propagating to execute.
        return runCatching {
            FileOutputStream(file).use { it.write(bytes) }
            file.absolutePath
        }.onFailure {
            logWarnWithTag(TAG, "save thumb file failed", it)
        }.getOrNull()
    }

    fun decodeBase64(raw: String): ByteArray? {
        // Removes every whitespace character, including wrapped line breaks, before any decoding
        // attempt.
        val sanitized = raw.replace("\\s".toRegex(), "")
        if (sanitized.isBlank()) return null

        val candidates = mutableListOf<String>()
        candidates.add(sanitized)

        // A percent sign suggests URL encoding, so the decoded form is added as a second
        // candidate, for example "ab%2Bcd" becomes "ab+cd".
        if (sanitized.contains("%")) {
            val decoded = runCatching { URLDecoder.decode(sanitized, Charsets.UTF_8.name()) }.getOrNull()
            val normalized = decoded?.replace("\\s".toRegex(), "")
            if (!normalized.isNullOrBlank()) {
                candidates.add(normalized)
            }
        }

        // Try each candidate with every flag set until one decodes
        val flagsList = intArrayOf(
            Base64.DEFAULT,
            Base64.NO_WRAP,
            Base64.URL_SAFE,
            Base64.URL_SAFE or Base64.NO_WRAP
        )
        // Candidates are tried in order, raw first, and the first flag set that does not throw
        // wins. For example, "-_" is rejected by DEFAULT but accepted by URL_SAFE.
        for (candidate in candidates) {
            for (flags in flagsList) {
                val bytes = runCatching { Base64.decode(candidate, flags) }.getOrNull()
                if (bytes != null) return bytes
            }
        }

        // Reached only after all four flag sets fail for every candidate.
        return null
    }
}
