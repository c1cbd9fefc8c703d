package account

import callback.ClickAction
import kotlinx.coroutines.flow.StateFlow
import onelogin.UserInfo

/**
 * The signed-in user's session: id, token and profile, the login and logout callbacks, and the
 * refresh of the profile.
 */
interface UserSession {
    val profileFlow: StateFlow<UserInfo>

    /** The profile under the name the Mine tab reads it by. */
    val userInfoFlow: StateFlow<UserInfo> get() = profileFlow

    /** true while the login just made was a registration, null before any login. */
    val registrationFlow: StateFlow<Boolean?>

    val uid: String?

    val accessToken: String?

    val invitationCode: String?

    val phoneNumber: String?

    fun isLoggedIn(): Boolean

    fun addLoginCallback(callback: ClickAction)

    fun addLogoutCallback(callback: ClickAction)

    fun removeLoginCallback(callback: ClickAction)

    fun removeLogoutCallback(callback: ClickAction)

    fun markNeedsRefresh()

    fun logout()

    suspend fun refreshUserInfoIfNeeded(force: Boolean): Boolean

    fun updateAccessToken(token: String?)
}
