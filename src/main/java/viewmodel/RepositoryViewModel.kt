/*
 * A plain ViewModel that keeps one state flow, one shared flow and one LiveData per Class key for
 * each instance. Every alias routes through the open getStateFlow or getSharedFlow, so overriding
 * those two methods redirects all the aliases.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

open class RepositoryViewModel : ViewModel() {
    private val liveDataHolder = LiveDataHolder()
    private val stateFlowHolder = StateFlowHolder()
    private val sharedFlowHolder = SharedFlowHolder()

    /**
     * A new state flow starts at Repository.terminate().
     */
    open fun getStateFlow(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> {
        return stateFlowHolder.getStateFlow(dataType)
    }

    /**
     * Shared flows have no replay, so collectors that subscribe later miss earlier emissions.
     */
    open fun getSharedFlow(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> {
        return sharedFlowHolder.getSharedFlow(dataType)
    }

    /** getStateFlow and getSharedFlow under the names some callers use; T's class is the key. */
    fun stateFlow(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> = getStateFlow(dataType)

    /** The state flow kept for [dataType], typed by it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createStateFlow(dataType: Class<T>): MutableStateFlow<Repository<T>> =
        getStateFlow(dataType) as MutableStateFlow<Repository<T>>

    fun sharedFlow(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> = getSharedFlow(dataType)

    fun stateFlowOf(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> = getStateFlow(dataType)

    fun flowWithStateOf(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> = getStateFlow(dataType)

    fun sharedFlowOf(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> = getSharedFlow(dataType)

    fun flowWithSharedOf(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> = getSharedFlow(dataType)

    fun getSharedFlowResult(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> = getSharedFlow(dataType)

    fun getLazySharedFlow(dataType: Class<out Any>): MutableSharedFlow<Repository<Any>> = getSharedFlow(dataType)

    @JvmName("getStateFlowOfType")
    inline fun <reified T : Any> getStateFlow(): MutableStateFlow<Repository<Any>> = getStateFlow(T::class.java)

    inline fun <reified T : Any> getSharedFlow(): MutableSharedFlow<Repository<Any>> = getSharedFlow(T::class.java)

    inline fun <reified T : Any> stateFlow(): MutableStateFlow<Repository<Any>> = getStateFlow(T::class.java)

    inline fun <reified T : Any> sharedFlow(): MutableSharedFlow<Repository<Any>> = getSharedFlow(T::class.java)

    /**
     * Returns the LiveData that liveDataHolder keeps for dataType.
     */
    open fun getLiveData(dataType: Class<out Any>): MutableLiveData<Repository<Any>> {
        return liveDataHolder.getLiveData(dataType)
    }
}
