/*
 * An AndroidViewModel built on the application from AppContextHolder. It hands out state and
 * shared flows, and each holder returns the same flow for the same Class key within one instance.
 */
package viewmodel

import androidx.lifecycle.AndroidViewModel
import app.common.AppContextHolder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

open class BaseRepositoryViewModel() : AndroidViewModel(AppContextHolder.getApplication()) {

    private val liveDataHolder = LiveDataHolder()
    private val stateFlowHolder = StateFlowHolder()
    private val sharedFlowHolder = SharedFlowHolder()

    /**
     * This is open so that subclasses can redirect stateFlowOf as well.
     */
    open fun getStateFlow(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> {
        return stateFlowHolder.getStateFlow(dataType)
    }

    open fun getSharedFlow(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> {
        return sharedFlowHolder.getSharedFlow(dataType)
    }

    fun stateFlowOf(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> = getStateFlow(dataType)
}
