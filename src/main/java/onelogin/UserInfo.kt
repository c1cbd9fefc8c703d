/*
 * Holds a user's profile and derives a login check, a masked phone number and a display name from
 * it.
 */
package onelogin

data class UserInfo(
    val accessToken: String?,
    val uid: String?,
    val invitationCode: String?,
    val phoneNumber: String?,
    val avatar: String? = null,
    val nickname: String? = null,
    val constellation: String? = null,
    val mbti: String? = null,
    val showSendPointTag: Boolean = false,
) {
    val isLoggedIn: Boolean
        get() = !uid.isNullOrEmpty() && !accessToken.isNullOrEmpty()

    val isShowSendPointTag: Boolean
        get() = showSendPointTag

    val maskedPhoneNumber: String
        get() {
            val number = phoneNumber ?: return ""
            // For "86-13812345678", the core "13812345678" becomes "138*****678". A core shorter
            // than 11 characters is returned unmasked.
            if (number.startsWith("86-")) {
                val core = number.substringAfter("-")
                if (core.length >= 11) {
                    return core.substring(0, 3) + "*****" + core.substring(8)
                }
                return core
            }

            var prefix = ""
            var core = number
            val dashIndex = number.indexOf('-')
            // A dash at index 0 or at the last index leaves the whole number as the core.
            if (dashIndex > 0 && dashIndex < number.lastIndex) {
                prefix = number.substring(0, dashIndex + 1)
                core = number.substring(dashIndex + 1)
            }

            val masked =
                when {
                    // For "1-5551234567", the result is "1-555****4567". A core of "12345" becomes
                    // "1***45", and cores of three characters or fewer become all asterisks.
                    core.length > 7 -> core.take(3) + "****" + core.takeLast(4)
                    core.length > 3 -> core.take(1) + "***" + core.takeLast(2)
                    else -> "*".repeat(core.length)
                }
            return prefix + masked
        }

    val displayName: String
        get() =
            nickname
                ?.trim()
                .orEmpty()
                .ifBlank { maskedPhoneNumber }
}
