/*
 * A ContinuationImpl holding suspend state for SubscribeConfirmRequest. Resuming it stores the
 * result, sets the sign bit of label and then throws NullPointerException. The file-level
 * suppression lets it reach the library-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zentezo.component.paylauncher.request

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SubscribeConfirmRequestConfirmRequest1(
    owner: SubscribeConfirmRequest,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): kotlin.Any?{

        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        throw NullPointerException()
    }
}
