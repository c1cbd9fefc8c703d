package com.zentezo.quasafen.lthrift.service

/**
 * The result of one enqueued call: onSuccess with the decoded reply, or onError with the
 * transport, codec or server failure.
 */
interface MethodCallback<T> {
    fun onSuccess(result: T)

    fun onError(e: Exception)
}
