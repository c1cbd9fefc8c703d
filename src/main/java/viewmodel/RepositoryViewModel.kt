package viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Same per-class flows as BaseRepositoryViewModel, without an Application.
 */
open class RepositoryViewModel : ViewModel() {
    private val liveDataHolder = LiveDataHolder()
    private val stateFlowHolder = StateFlowHolder()
    private val sharedFlowHolder = SharedFlowHolder()

    /**
     * Repeated calls with one class return one shared flow instance.
     */
    open fun getStateFlow(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> {
        return stateFlowHolder.getStateFlow(dataType)
    }

    open fun getSharedFlow(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> {
        return sharedFlowHolder.getSharedFlow(dataType)
    }
}
