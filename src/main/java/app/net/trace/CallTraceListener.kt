package app.net.trace

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

/**
 * Interface to get notified of life cycle events for an OkHttp Call object
 */
interface CallTraceListener {

    /**
     * Callback for dispatching a call
     */
    fun onDispatch(attempt: Int, info: CallInfo) {
    }
    /**
     * Callback for handling call retry
     */
    fun onRetry(attempt: Int, info: CallInfo, call: Call, response: Response?) {
        // By default a retry response goes to onResponse with the payload from info, so
        // implementers need only the two abstract methods.
        onResponse(attempt, call, response, info.payload)
    }
    /**
     * Callback for handling the retry response
     */
    fun onResponse(attempt: Int, call: Call, response: Response?, payload: Any?)
    /**
     * Callback for handling the retry failure
     */
    fun onRetryFailure(attempt: Int, info: CallInfo, call: Call, exception: IOException?) {
        // Retry failures reach onFailure the same way, so normal and retry failures share one
        // handler.
        onFailure(attempt, call, exception, info.payload)
    }
    /**
     * Callback for handling normal & retry call failure
     */
    fun onFailure(attempt: Int, call: Call, exception: IOException?, payload: Any?)

    /**
     * Meta data with method, url & reason for dispatch or retries
     */
    class CallInfo {
        // All fields start as null or 0 until the caller sets them.
        var method: String? = null
        var url: String? = null
        var reason: String? = null
        var payload: Any? = null
        var attempt: Int = 0
    }
}
