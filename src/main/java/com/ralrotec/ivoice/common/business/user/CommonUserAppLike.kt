package com.ralrotec.ivoice.common.business.user

import android.content.Context
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import callback.ClickAction
import ke.UserSession
import kotlinx.coroutines.CoroutineScope

object CommonUserAppLike : UserRepository, UserLoginHandler {

    // 实现从 Koin 中获取，未注册时为 null
    val userRepository: UserRepository? by lazy { KoinStarter.getOrNull<UserRepository>() }

    val userLoginHandler: UserLoginHandler? by lazy { KoinStarter.getOrNull<UserLoginHandler>() }

    /**
     * Each read without a repository builds a new NoOpUserSession.
     */
    override val userSession: UserSession
        get() = userRepository?.userSession ?: NoOpUserSession()

    override fun initialize(context: Context, coroutineScope: CoroutineScope) {
        // Without a handler this and runWhenLoggedIn do nothing, so the action is dropped.
        userLoginHandler?.initialize(context, coroutineScope)
    }

    override fun runWhenLoggedIn(
        context: Context,
        coroutineScope: CoroutineScope,
        onLoggedInAction: ClickAction,
    ) {
        userLoginHandler?.runWhenLoggedIn(context, coroutineScope, onLoggedInAction)
    }

    override suspend fun refreshUserInfoIfNeeded(force: Boolean): Boolean {
        return userRepository?.refreshUserInfoIfNeeded(force) ?: false
    }
}
