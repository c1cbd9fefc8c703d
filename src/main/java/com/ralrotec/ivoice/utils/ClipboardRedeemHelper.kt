/*
 * Extracts a redeem code from the system clipboard and remembers which clip it last handled.
 * readClipboardRedeemCode filters by text MIME type and freshness, coerces the first item to text,
 * pulls the code out with REDEEM_CODE_PATTERN and records the clip through markHandled. The two
 * volatile fields are the only shared state: the timestamp gates clips on API 26 and up, and the
 * text hash gates them below it.
 */
package com.ralrotec.ivoice.utils

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

object ClipboardRedeemHelper {

    /**
     * Captures the shortest non-empty run between :/$^msk_ and _msk^$, first match only, so
     * "x:/$^msk_ AB12 _msk^$" gives AB12 after trimming.
     */
    private val REDEEM_CODE_PATTERN = Regex(""":/\$\^msk_(.+?)_msk\^\$""")
    private const val TAG = "RedeemClipboardHelper"

    @Volatile
    private var lastHandledTimestamp: Long = 0L

    @Volatile
    private var lastSignature: String = ""

    /**
     * Null or itemless clips are not marked, so they are checked again on the next call.
     */
    fun readClipboardRedeemCode(context: Context): String? {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboardManager == null) {
            logInfoWithTag(TAG, "skip: clipboard service unavailable")
            return null
        }

        val description = clipboardManager.primaryClipDescription
        if (description == null) {
            logInfoWithTag(TAG, "skip: primaryClipDescription is null, likely no input focus yet")
            return null
        }
        if (!hasTextMimeType(description)) {
            logInfoWithTag(TAG, "skip: unsupported mimeTypes=${debugMimeTypes(description)}")
            return null
        }

        val timestamp = getClipTimestamp(description)
        logInfoWithTag(
            TAG,
            "description accepted: timestamp=$timestamp, lastHandledTimestamp=$lastHandledTimestamp, mimeTypes=${debugMimeTypes(description)}"
        )
        // Only positive timestamps are compared, so below API 26 this never skips; with 1000
        // handled, a clip stamped 1000 is skipped and one stamped 1001 goes on.
        if (timestamp > 0L && timestamp <= lastHandledTimestamp) {
            logInfoWithTag(TAG, "skip: clipboard timestamp not newer")
            return null
        }

        val clip = clipboardManager.primaryClip
        if (clip == null) {
            logInfoWithTag(TAG, "skip: primaryClip is null after description check")
            return null
        }
        if (clip.itemCount <= 0) {
            logInfoWithTag(TAG, "skip: primaryClip has no items")
            return null
        }

        // Only the first item is read; coerceToText also turns HTML and URI items into text.
        val clipText = clip.getItemAt(0).coerceToText(context)?.toString()?.trim().orEmpty()
        logInfoWithTag(TAG, "clipboard text summary=${summarizeText(clipText)}")
        if (clipText.isBlank()) {
            // Blank text is marked too, so its timestamp stops it from being read again.
            markHandled(timestamp, "")
            logInfoWithTag(TAG, "skip: clipboard text blank")
            return null
        }

        // Texts with equal String.hashCode values count as duplicates when no timestamp exists.
        val signature = clipText.hashCode().toString()
        if (timestamp <= 0L && signature == lastSignature) {
            logInfoWithTag(TAG, "skip: clipboard signature duplicated without timestamp")
            return null
        }

        val redeemCode = extractRedeemCode(clipText)
        logInfoWithTag(
            TAG,
            "hasRedeemCode=${redeemCode != null}, redeemCodeLength=${redeemCode?.length ?: 0}"
        )
        // The clip is marked whether or not a code was found, so text without a code is not parsed
        // again.
        markHandled(timestamp, signature)
        return redeemCode
    }

    fun clearClipboard(context: Context) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // The next read marks this blank clip and returns null.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
        logInfoWithTag(TAG, "clipboard cleared after redeem dialog shown")
    }

    private fun getClipTimestamp(description: ClipDescription): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            description.timestamp
        } else {
            0L
        }
    }

    private fun markHandled(timestamp: Long, signature: String) {
        lastHandledTimestamp = timestamp
        lastSignature = signature
        logInfoWithTag(TAG, "markHandled: timestamp=$lastHandledTimestamp, signaturePresent=${lastSignature.isNotEmpty()}")
    }

    private fun hasTextMimeType(description: ClipDescription): Boolean {
        return description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
            description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML) ||
            description.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)
    }

    private fun debugMimeTypes(description: ClipDescription): String {
        return (0 until description.mimeTypeCount).joinToString(prefix = "[", postfix = "]") {
            description.getMimeType(it)
        }
    }

    private fun summarizeText(text: String): String {
        return "length=${text.length}, hasRedeemCode=${extractRedeemCode(text) != null}"
    }

    /**
     * Returns null when nothing matches or the captured part is only whitespace.
     */
    private fun extractRedeemCode(text: String): String? {
        val match = REDEEM_CODE_PATTERN.find(text) ?: return null
        return match.groupValues.getOrNull(1)
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }
}
