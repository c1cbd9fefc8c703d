package base

import kotlinx.coroutines.flow.MutableStateFlow
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * A RepositoryViewModel whose state flow for its own data class T is read as typed.
 * The typed flow is the same instance getStateFlow(Class) hands out for T's class.
 */
abstract class Repository2Holder<T : Any> : RepositoryViewModel() {

    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedStateFlow")
    fun getStateFlow(dataType: Class<T>): MutableStateFlow<Repository<T>> =
        super.getStateFlow(dataType) as MutableStateFlow<Repository<T>>
}
