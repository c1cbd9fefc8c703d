/*
 * Each invocation builds and returns a new, empty MutableLiveData holding Any.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.MutableLiveData

private object ExtractionFileLiveDataFactory : () -> MutableLiveData<Any> {

    override fun invoke(): MutableLiveData<Any> {
        return MutableLiveData<Any>()
    }
}
