/*
 * Lazily creates one MutableSharedFlow per Class and returns that same flow on later calls.
 */
package viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow

class SharedFlowHolder {
    private val flows = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun getSharedFlow(dataType: Class<*>): MutableSharedFlow<Repository<Any>> {
        var sharedFlow = flows[dataType] as MutableSharedFlow<Repository<Any>>?
        if (sharedFlow == null) {
            // This uses the defaults, with no replay and no buffer, so emit suspends until the
            // subscribers have received the value.
            sharedFlow = MutableSharedFlow<Repository<Any>>()
            flows[dataType] = sharedFlow
        }
        return sharedFlow
    }
}
