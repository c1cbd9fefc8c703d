/*
 * Returns the signed-in user's id and a masked phone number to the web page, using empty strings
 * when the user provider has no value.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.content.Context
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.webview.jsb.JsbCommand
import org.json.JSONObject

object GetSessionUserHandler : JsbCommand {
    private const val methodName: String = "getSessionUser"

    override suspend fun execute(context: Context, params: JSONObject): Map<String, Any> {
        val userId = CommonUserAppLike.getUserProvider().uid?: ""
        val phoneNumber = CommonUserAppLike.getUserProvider().phoneNumber?.let { maskPhoneNumber(it) } ?: ""

        return mapOf(
            "userId" to userId,
            "phoneNumber" to phoneNumber,
        )
    }

    /**
     * Keeps everything up to the first '-' as a prefix, then hides the middle of the rest:
     * 86-13812345678 becomes 86-138****5678. Numbers shorter than seven characters come back
     * unmasked.
     */
    private fun maskPhoneNumber(phone: String): String {
        val separatorIndex = phone.indexOf('-')
        val prefix = if (separatorIndex >= 0) phone.substring(0, separatorIndex + 1) else ""
        val number = if (separatorIndex >= 0) phone.substring(separatorIndex + 1) else phone

        if (number.length < 7) return prefix + number

        val head = number.substring(0, 3)
        val tail = number.takeLast(4)

        return prefix + head + "****" + tail
    }
    override fun getActionName(): String {
        return methodName
    }
}
