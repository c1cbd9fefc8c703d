/*
 * Declares a Koin module that binds each shared business interface to the implementation that
 * provides it, and passes that module to CommonKoin.init through loadAppModules.
 */
package com.ralrotec.ivoice.boot.core

import applike.SettingsAppLike
import applike.TimbreAppLike
import com.ralrotec.ivoice.common.business.AppLike
import com.ralrotec.ivoice.common.business.files.FileManager
import com.ralrotec.ivoice.common.business.membership.MembershipService
import com.ralrotec.ivoice.common.business.scheme.SchemeService
import com.ralrotec.ivoice.common.business.timbre.TimbreModuleApi
import com.ralrotec.ivoice.common.business.timbre.TimbreRecorder
import com.ralrotec.ivoice.common.business.user.UserProfile
import com.ralrotec.ivoice.common.business.user.UserService
import com.ralrotec.ivoice.common.business.works.WorksService
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.sdk.koin.CommonKoin
import com.ralrotec.ivoice.timbre.applike.TimbreModelAppLike
import com.ralrotec.ivoice.user.UserAppLike
import com.ralrotec.ivoice.utils.ServiceHelper
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.works.WorksAppLike
import filestore.FileAppLike
import org.koin.dsl.module

val appLikeModule = module {
    // Each binding except UserProfile returns an existing object reference, so single simply hands
    // back that same object on every lookup.
    single<TimbreModuleApi> { TimbreModelAppLike }
    single<TimbreRecorder> { TimbreAppLike }
    single<FileManager> { FileAppLike }
    single<MembershipService> { MembershipAppLike }
    single<UserService> { UserAppLike }
    // ServiceHelper is the only binding built with a constructor; Koin's single runs this lambda
    // at most once, so every UserProfile lookup shares that instance.
    single<UserProfile> { ServiceHelper() }

    single<SchemeService> { SchemeManager }

    single<WorksService> { WorksAppLike }
    // A lookup of the AppLike type returns SettingsAppLike.
    single<AppLike> { SettingsAppLike }
}

fun loadAppModules() {
    // Passes appLikeModule as the only module in the list given to CommonKoin.init.
    CommonKoin.init(listOf(appLikeModule))
}
