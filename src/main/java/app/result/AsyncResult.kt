package app.result

import com.zentezo.component.paylauncher.util.HandlerUtils

sealed class AsyncResult {
    class Success(val data: Any) : AsyncResult()
    class Failure(val exception: Throwable) : AsyncResult()

    /**
     * The block runs later on the main handler, not inline. Returning this lets onSuccess and
     * onFailure be chained.
     */
    fun onSuccess(block: (Any) -> Unit): AsyncResult {
        if (this is Success) {
            HandlerUtils.mainHandler.post {
                block(data)
            }
        }
        return this
    }

    fun onFailure(block: (Throwable) -> Unit): AsyncResult {
        if (this is Failure) {
            HandlerUtils.mainHandler.post {
                block(this.exception)
            }
        }
        return this
    }
}
