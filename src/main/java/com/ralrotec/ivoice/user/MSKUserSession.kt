/*
 * Holds the signed-in user's session as a singleton. uid, token, invitation code and phone number
 * are stored as strings in the MMKV instance "session", profile extras are kept through
 * UserProfileCache on the same store, and a merged UserInfo is republished to profileFlow after
 * each change. A user counts as logged in when both uid and token are non-empty. applyUserSimple
 * runs the login callbacks on the change to logged in, and logout runs the logout callbacks.
 * refreshUserInfoIfNeeded fetches under a mutex, and network requests read the token from the
 * store through a provider lambda.
 */
package com.ralrotec.ivoice.user

import account.UserSession
import callback.ClickAction
import com.ralrotec.ivoice.common.utils.RecentCharacterCleaner
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.tencent.mmkv.MMKV
import fm.lizhi.ralrotec.user.idl.user.response.GetUserSimpleResponse
import fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlServiceClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import onelogin.UserInfo

/**
 * The signed-in user's session. Persists the login fields in MMKV and exposes [profileFlow];
 * profile fields are cached locally.
 */
object MSKUserSession : UserSession {

    /**
     * Only installs a lambda here; the token is read from the store each time a request asks for
     * it, and an empty string is used when no token is stored.
     */
    init {
        IdlRequestConfig.accessTokenProvider = { getTokenOrEmpty() }
    }

    /**
     * The login fields and the profile cache share this single store.
     */
    private val store = MMKV.mmkvWithID("session")
    private val profileCache = UserProfileCache(store)
    /**
     * Copy-on-write lists iterate over a snapshot, so a callback can add or remove callbacks
     * during forEach without breaking the loop.
     */
    private val loginCallbacks = CopyOnWriteArrayList<ClickAction>()
    private val logoutCallbacks = CopyOnWriteArrayList<ClickAction>()
    @get:JvmName("userInfoClientValue")
    private val userInfoClient by lazy {
        // Built on first use; `!!` throws if applyConfig returns null.
        IdlRequestConfig.applyConfig(UserInfoIdlServiceClient::class.java.newInstance())!!
    }
    /**
     * Serialises refreshes. A second concurrent caller waits, then sees the flags set by the first
     * caller and skips its own fetch.
     */
    private val refreshMutex = Mutex()
    @Volatile private var userInfoLoaded = false
    /**
     * Starts true so that the first refresh always fetches.
     */
    @Volatile private var needsRefresh = true

    /**
     * Seeds the flow from whatever the store already holds at startup.
     */
    private val profileState = MutableStateFlow(buildProfile())
    private val registrationState = MutableStateFlow<Boolean?>(null)
    override val profileFlow: StateFlow<UserInfo> = profileState.asStateFlow()
    override val registrationFlow: StateFlow<Boolean?> = registrationState

    /**
     * The setters write "" instead of removing the key, and isLoggedIn treats empty the same as
     * missing.
     */
    override val uid: String?
        get() = store.decodeString("uid")

    override val accessToken: String?
        get() = store.decodeString("user_access_token")

    override val invitationCode: String?
        get() = store.decodeString("user_invitation_code")

    override val phoneNumber: String?
        get() = store.decodeString("phone_number")

    private fun getUserInfoClient(): UserInfoIdlServiceClient = userInfoClient

    private fun getTokenOrEmpty(): String = accessToken ?: ""

    override fun isLoggedIn(): Boolean =
        !uid.isNullOrEmpty() && !accessToken.isNullOrEmpty()

    override fun addLoginCallback(callback: ClickAction) {
        loginCallbacks.add(callback)
        // A callback added while the user is already logged in runs once immediately, and again on
        // each later login transition.
        if (isLoggedIn()) callback.invoke()
    }

    override fun addLogoutCallback(callback: ClickAction) {
        logoutCallbacks.add(callback)
        // Mirrors addLoginCallback: a callback added while logged out runs once immediately.
        if (!isLoggedIn()) callback.invoke()
    }

    override fun removeLoginCallback(callback: ClickAction) {
        loginCallbacks.remove(callback)
    }

    override fun removeLogoutCallback(callback: ClickAction) {
        logoutCallbacks.remove(callback)
    }

    /** Each listener keeps one ClickAction, so the one removed is the one added. */
    private val listenerActions = ConcurrentHashMap<() -> Unit, ClickAction>()

    /**
     * getOrPut returns the same ClickAction for the same lambda instance, so the remove methods
     * can find what the add methods stored.
     */
    private fun actionOf(listener: () -> Unit): ClickAction = listenerActions.getOrPut(listener) { ClickAction { listener() } }

    fun addLoginListener(listener: () -> Unit) = addLoginCallback(actionOf(listener))

    fun addLogoutListener(listener: () -> Unit) = addLogoutCallback(actionOf(listener))

    fun removeLoginListener(listener: () -> Unit) = removeLoginCallback(actionOf(listener))

    fun removeLogoutListener(listener: () -> Unit) = removeLogoutCallback(actionOf(listener))

    /**
     * After this, the next refresh fetches even without force.
     */
    override fun markNeedsRefresh() {
        needsRefresh = true
    }

    /** Clears the stored login fields and cached profile, then notifies the logout callbacks. */
    override fun logout() {
        // Each setter writes an empty string, which is enough to make isLoggedIn false.
        setInvitationCode(null)
        setAccessToken(null)
        setUid(null)
        setPhoneNumber(null)
        profileCache.clearUser()
        RecentCharacterCleaner.INSTANCE.clearRecentCharacter()
        // Resets both flags so that the next signed-in refresh fetches again.
        userInfoLoaded = false
        needsRefresh = true
        // The cleared profile is published before the callbacks run, so listeners observe the
        // empty state.
        publishProfile()
        logoutCallbacks.forEach { it.invoke() }
    }

    /**
     * Fetches the user info from the server when forced, not yet loaded or marked stale.
     * Returns false when no user is logged in.
     */
    override suspend fun refreshUserInfoIfNeeded(force: Boolean): Boolean {
        // This check happens outside the lock, so a logged-out session never waits on the mutex.
        if (!isLoggedIn()) return false
        refreshMutex.withLock {
            // return@withLock exits only the lock block, so a skipped fetch still returns true.
            if (!force && userInfoLoaded && !needsRefresh) return@withLock
            // If the request or unwrapData throws, the flags stay unchanged, withLock releases the
            // mutex, and the exception reaches the caller.
            val response = IdlRequestConfig.unwrapData(getUserInfoClient().getUserSimple())
            applyUserSimple(response)
            userInfoLoaded = true
            needsRefresh = false
        }
        return true
    }

    /** Clears the local session after a server logout or an account's deactivation. */
    fun clearSession() = logout()

    /**
     * Republishes the profile but runs no login callbacks, even when this token makes isLoggedIn
     * true.
     */
    override fun updateAccessToken(token: String?) {
        setAccessToken(token)
        publishProfile()
    }

    fun applyUserSimple(userSimple: GetUserSimpleResponse, isRegister: Boolean? = null) {
        // Captured before any writes so that the change from logged out to logged in can be
        // detected afterwards.
        val wasLoggedIn = isLoggedIn()
        // A null id keeps the uid that is already stored.
        val resolvedUid = userSimple.id?.toString() ?: uid
        setUid(resolvedUid)
        // A null invitation code or phone number is stored as empty, clearing the earlier value.
        setInvitationCode(userSimple.invitationCode)
        setPhoneNumber(userSimple.phoneNum)
        profileCache.saveUser(userSimple)
        // Passing null leaves registrationState at its previous value.
        if (isRegister != null) {
            registrationState.value = isRegister
        }
        publishProfile()
        // For example, a token stored by updateAccessToken followed by this call with an id runs
        // the login callbacks once, and a second call runs none.
        if (!wasLoggedIn && isLoggedIn()) {
            loginCallbacks.forEach { it.invoke() }
        }
    }

    /**
     * Reads every field fresh from the store, so the result reflects the latest writes.
     */
    private fun buildProfile(): UserInfo {
        val cachedProfile = profileCache.loadProfile()
        return UserInfo(
            accessToken = accessToken,
            uid = uid,
            invitationCode = invitationCode,
            phoneNumber = phoneNumber,
            avatar = cachedProfile.avatar,
            nickname = cachedProfile.nickname,
            constellation = cachedProfile.constellation,
            mbti = cachedProfile.mbti,
            showSendPointTag = cachedProfile.showSendPointTag,
        )
    }

    private fun publishProfile() {
        profileState.value = buildProfile()
    }

    /**
     * A null value is stored as an empty string; the other setters below do the same.
     */
    private fun setAccessToken(value: String?) {
        store.encode("user_access_token", value ?: "")
    }

    private fun setInvitationCode(value: String?) {
        store.encode("user_invitation_code", value ?: "")
    }

    private fun setPhoneNumber(value: String?) {
        store.encode("phone_number", value ?: "")
    }

    private fun setUid(value: String?) {
        store.encode("uid", value ?: "")
    }
}
