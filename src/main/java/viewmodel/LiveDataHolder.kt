package viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * One LiveData per data class, made on first use and kept, like StateFlowHolder's flows.
 */
class LiveDataHolder {
    private val liveDatas = HashMap<Class<*>, MutableLiveData<Repository<Any>>>()

    fun getLiveData(dataType: Class<*>): MutableLiveData<Repository<Any>> =
        liveDatas.getOrPut(dataType) { MutableLiveData<Repository<Any>>() }
}
