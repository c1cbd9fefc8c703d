/*
 * Builds a PushExtraBean from the string extras of a notification Intent: a URL-decoded action,
 * groupId, and the integer fields channel and messageType. Returns null when the intent or its
 * extras are missing, or when an unexpected exception escapes. Otherwise, blank or absent keys
 * leave the bean's defaults untouched.
 */
package app.common.util

import android.content.Intent
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.net.URLDecoder

object PushExtraParser {

    fun parsePushExtra(intent: Intent?): PushExtraBean? {
        BlockTracer2.enter(23866)
        try {
            if (intent == null) {
                PushLog.errorTagged("PushExtranParseUtils", "parseCommonExtra:error intent == null")
                BlockTracer2.exit(23866)
                return null
            }
            PushLog.warn("intent=$intent")
            PushLog.warn("intent.getExtras()=" + intent.extras)
            // With no extras there is nothing to parse, so the caller gets null rather than an
            // empty bean.
            val extra = intent.extras ?: run {
                BlockTracer2.exit(23866)
                return null
            }
            val pushExtra = PushExtraBean()
            extra.getString("action")?.let { stringAction ->
                if (stringAction.isNotBlank()) {
                    // Decoded as UTF-8, so "%2F" becomes "/". A malformed escape throws, and the
                    // outer catch then returns null for the whole bean.
                    pushExtra.actionString = URLDecoder.decode(stringAction, "utf-8")
                }
            }
            extra.getString("groupId")?.let { groupId ->
                if (groupId.isNotBlank()) {
                    pushExtra.groupId = groupId
                }
            }
            extra.getString("channel")?.let { channel ->
                if (channel.isNotBlank()) {
                    try {
                        // A non-numeric value is only logged; channel keeps its default and
                        // parsing continues with the next key.
                        pushExtra.channel = channel.toInt()
                    } catch (e: Exception) {
                        PushLog.error(e)
                    }
                }
            }
            extra.getString("messageType")?.let { messageType ->
                if (messageType.isNotBlank()) {
                    try {
                        pushExtra.messageType = messageType.toInt()
                    } catch (e: Exception) {
                        PushLog.error(e)
                    }
                }
            }
            BlockTracer2.exit(23866)
            return pushExtra
        } catch (e: Exception) {
            PushLog.error(e)
            BlockTracer2.exit(23866)
            return null
        }
    }
}
