/*
 * Wraps a Koin scope lookup in a no-argument function, so the instance is fetched only when the
 * function is invoked.
 */
package com.ralrotec.ivoice.sdk.koin

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 调用时从 [scope] 中获取实例
 */
class InjectLambda(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {

    override fun invoke(): Any {
        // Each call repeats the lookup with the stored qualifier and parameters, requesting type
        // Any.
        return scope.get(Any::class, qualifier, parameters)
    }
}
