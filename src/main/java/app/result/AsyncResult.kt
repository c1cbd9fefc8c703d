/*
 * Wraps an asynchronous outcome as Success or Failure. The chained handlers post their block to
 * the main handler, so it runs later on that thread, after the call has returned.
 */
package app.result

import com.zentezo.component.paylauncher.util.HandlerUtils

sealed class AsyncResult<out T> {
    class Success<out T>(val data: T) : AsyncResult<T>()
    class Failure(val exception: Throwable) : AsyncResult<Nothing>()

    fun onSuccess(block: (T) -> Unit): AsyncResult<T> {
        if (this is Success<T>) {
            HandlerUtils.mainHandler.post {
                block(data)
            }
        }
        return this
    }

    fun onFailure(block: (Throwable) -> Unit): AsyncResult<T> {
        if (this is Failure) {
            HandlerUtils.mainHandler.post {
                block(this.exception)
            }
        }
        return this
    }
}
