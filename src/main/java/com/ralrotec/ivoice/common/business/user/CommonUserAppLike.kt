package com.ralrotec.ivoice.common.business.user

import android.content.Context
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import callback.ClickAction
import account.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object CommonUserAppLike : UserRepository, UserLoginHandler {
    val instance: CommonUserAppLike get() = this

    // 实现从 Koin 中获取，未注册时为 null
    val userRepository: UserRepository? by lazy { KoinStarter.getOrNull<UserRepository>() }

    val userLoginHandler: UserLoginHandler? by lazy { KoinStarter.getOrNull<UserLoginHandler>() }

    /**
     * Each read without a repository builds a new NoOpUserSession.
     */
    val userSession: UserSession
        get() = userRepository?.userInfo ?: NoOpUserSession()

    override fun showLogin(context: Context, coroutineScope: CoroutineScope) {
        // Without a handler this and showLoginWithCallback do nothing, so the action is dropped.
        userLoginHandler?.showLogin(context, coroutineScope)
    }

    override fun showLoginWithCallback(
        context: Context,
        coroutineScope: CoroutineScope,
        onLoggedInAction: ClickAction,
    ) {
        userLoginHandler?.showLoginWithCallback(context, coroutineScope, onLoggedInAction)
    }

    /** showLogin and showLoginWithCallback under the names some callers use. */
    fun login(context: Context, coroutineScope: CoroutineScope) = showLogin(context, coroutineScope)

    fun startLogin(context: Context, coroutineScope: CoroutineScope) = showLogin(context, coroutineScope)

    fun requireLogin(context: Context, coroutineScope: CoroutineScope, onLoggedInAction: () -> Unit) =
        showLoginWithCallback(context, coroutineScope) { onLoggedInAction() }

    suspend fun refreshUserInfoIfNeeded(force: Boolean): Boolean {
        return getUserProvider().refreshUserInfoIfNeeded(force)
    }

    /**
     * Binds the user's info to a screen's lifetime: it is fetched again in the screen's scope (the
     * home screen calls this on start and after each login), and the fetch stops with the scope.
     */
    fun bindLifecycle(activity: android.app.Activity, scope: CoroutineScope) {
        scope.launch { runCatching { refreshUserInfoIfNeeded(true) } }
    }

    fun getUserProvider(): UserSession = userSession

    @get:JvmName("userProviderValue")
    val userProvider: UserSession get() = userSession

    override fun getUserInfo(): UserSession = userSession

    override suspend fun fetchUser(forceRefresh: Boolean): Any? =
        userRepository?.fetchUser(forceRefresh) ?: false
}
