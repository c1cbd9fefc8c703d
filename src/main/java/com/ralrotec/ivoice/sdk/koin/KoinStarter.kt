/*
 * Starts one global Koin application, loading the SDK module ahead of the caller's modules. It
 * then resolves dependencies through the global Koin context.
 */
package com.ralrotec.ivoice.sdk.koin

import org.koin.core.component.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Koin 启动器
 *
 */
internal object KoinStarter : KoinComponent {

    private var koinApplication: org.koin.core.KoinApplication? = null

    override fun getKoin() = super.getKoin()

    /**
     * 启动 Koin，已启动时直接返回
     */
    fun start(appModules: List<Module>) {
        // Makes repeated start calls no-ops; a second startKoin on the global context would throw.
        if (koinApplication != null) return
        koinApplication = startKoin {
            configureKoin(appModules, this)
        }
    }

    fun configureKoin(appModules: List<Module>, application: org.koin.core.KoinApplication) {
        // SDK 自身模块在前，其后为业务模块
        val modules =
            listOf(getModule()) + appModules
        application.modules(modules)

    }

    /**
     * Calling this before start has no Koin context to resolve from and fails.
     */
    inline fun <reified T : Any> get(): T = getKoin().get()

    inline fun <reified T : Any> getOrNull(): T? = getKoin().getOrNull()

}
