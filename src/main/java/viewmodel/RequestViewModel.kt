/*
 * Holds at most one pending TimestampedFlags request and exposes it read-only through requestFlow.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import com.ralrotec.ivoice.common.business.event.TimestampedFlags
import kotlinx.coroutines.flow.asStateFlow

class RequestViewModel : ViewModel() {
    private val requestState = kotlinx.coroutines.flow.MutableStateFlow<TimestampedFlags?>(null)
    val requestFlow = requestState.asStateFlow()
    fun setRequest(request: TimestampedFlags) {
        requestState.value = request
    }

    fun clearRequest(timestampNanos: Long) {
        val current = requestState.value ?: return
        // A clear takes effect only for the request that is still held, so a newer request that
        // was set in the meantime stays in place.
        if (current.timestampNanos == timestampNanos) {
            requestState.value = null
        }
    }
}
