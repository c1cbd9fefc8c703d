/*
 * Lazily creates one MutableStateFlow per Class and returns that same flow on later calls.
 */
package viewmodel

import kotlinx.coroutines.flow.MutableStateFlow

class StateFlowHolder {
    private val flows = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun getStateFlow(dataType: Class<*>): MutableStateFlow<Repository<Any>> {
        var stateFlow = flows[dataType] as MutableStateFlow<Repository<Any>>?
        if (stateFlow == null) {
            // A new flow starts in the TERMINATE state, so collectors see that status before any
            // request.
            stateFlow = MutableStateFlow<Repository<Any>>(Repository.terminate<Any>())
            flows[dataType] = stateFlow
        }
        return stateFlow
    }
}
