/*
 * Starts a single Koin container holding the shared module plus the caller's modules, and hands
 * out lazy lookups from it; init must run before inject is called. Later init calls are ignored,
 * so their modules are never loaded.
 */
package com.ralrotec.ivoice.sdk.koin

import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

object CommonKoin : KoinComponent {

    private var koinApplication: KoinApplication? = null

    fun init(appModules: List<Module>) {
        if (koinApplication == null)
            koinApplication = startKoin {
                this.modules(
                    listOf(commonModule).plus(appModules)
                )
            }
    }

    inline fun <reified T : Any> inject(
        qualifier: Qualifier? = null,
        noinline parameters: ParametersDefinition? = null
    ): Lazy<T> = getKoin().inject(qualifier, parameters = parameters)
}
