/*
 * Binds service interfaces to fixed implementations in one Koin module, then starts Koin with it
 * and initializes the timbre feature. Because the module uses createdAtStart = false, each binding
 * is resolved only on its first injection. initializeKoinModules must run before any consumer
 * resolves these interfaces.
 */
package com.ralrotec.ivoice.boot.core

import com.ralrotec.ivoice.common.business.membership.MembershipService
import com.ralrotec.ivoice.common.business.user.UserLoginHandler
import com.ralrotec.ivoice.common.business.user.UserRepository
import com.ralrotec.ivoice.common.business.works.WorksAppLike
import com.ralrotec.ivoice.home.HomeDefaultCharacterAppLike
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import com.ralrotec.ivoice.user.UserSessionProvider
import com.ralrotec.ivoice.utils.LoginHelper
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.works.WorkAppLike
import character.CharacterAppLike
import navigation.DefaultTimbreNavigator
import org.koin.dsl.module
import app.picker.FilePickerProvider
import app.share.ShareHandler
import app.share2.SongShareActions
import timbre.DefaultTimbreListener
import timbre.TimbreAppLike
import timbre.TimbreInit
import app.TimbreListener
import app.TimbreNavigator
import transfer.TaskFileGateway
import video.task.VideoTaskService

/**
 * Koin 模块配置入口
 * 统一管理各业务模块的依赖注入配置
 */
val appModule = module(createdAtStart = false) {
    // The same WorkAppLike value backs both SongShareActions and WorksAppLike, so these two
    // bindings share one instance and its state.
    single<SongShareActions> { WorkAppLike }
    single<WorksAppLike> { WorkAppLike }
    single<ShareHandler> { SchemeManager }
    // 会员
    single<MembershipService> { MembershipAppLike }
    // LoginHelper is constructed lazily, and single caches it, so each Koin start creates at most
    // one.
    single<UserLoginHandler> { LoginHelper() }
    // The instance property is read once, at first resolution; later changes to it are not seen
    // through this binding.
    single<UserRepository> { UserSessionProvider.instance }
    single<VideoTaskService> { TaskFileGateway }
    single<FilePickerProvider> { TimbreAppLike }
    // 主页默认形象
    single<CharacterAppLike> { HomeDefaultCharacterAppLike }
    // 音色
    single<TimbreListener> { DefaultTimbreListener }
    // 音色导航
    single<TimbreNavigator> { DefaultTimbreNavigator }
}

/**
 * 启动 Koin 模块配置
 */
fun initializeKoinModules() {
    // appModule is the only module passed to the starter here.
    KoinStarter.start(
        listOf(appModule),
    )
    // Runs after Koin has started, so the bindings above are registered by then.
    TimbreInit.initialize()
}
