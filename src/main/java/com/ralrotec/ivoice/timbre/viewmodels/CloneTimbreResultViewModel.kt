/*
 * Renames a cloned timbre through the timbre IDL service and reports the outcome on repository
 * state flows. saveTimbreName runs the request on the IO dispatcher in viewModelScope. It
 * publishes loading, success or failure on the Int flow and the request state on the Result flow.
 * A zero response code also posts timbre change events over EventBus.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.timbre.viewmodel.CommonTimbreDataManagerViewModel
import androidx.lifecycle.viewModelScope
import app.TimbreFeatureFacade
import jalrotra.TimbreChangedEvent
import jalrotra.TimbreListChangedEvent
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.timbre.request.EditTimbreNameRequest
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.greenrobot.eventbus.EventBus
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class CloneTimbreResultViewModel : RepositoryViewModel() {
    /**
     * Created on first use, which happens inside the IO-dispatched request flow.
     */
    private val client by lazy { createClient() }
    val resultFlow by lazy { getStateFlow(Int::class.java) }
    fun saveTimbreName(timbreId: Long, name: String) {
        flow {
            // runCatching turns request exceptions into a failed Result that onEach reports,
            // instead of letting them reach catch.
            emit(kotlin.runCatching {
                resultFlow.value = Repository2.loading<Int>()
                val response =
                    client.editTimbreName(EditTimbreNameRequest(timbreId, name))
                // Code 0 means success; the change events are posted before success is published.
                if (response.code == 0) {
                    EventBus.getDefault()
                        .post(TimbreChangedEvent())
                    EventBus.getDefault()
                        .post(TimbreListChangedEvent())
                    resultFlow.value = Repository2.success<Int>(response.code)
                }
                // Any other code becomes a failure carrying the server message, which is shown
                // only when non-empty.
                if (response.code != 0) {
                    resultFlow.value = Repository2.failure<Int>(response.msg)
                    if (response.msg.isNotEmpty()) CommonUtils.showResponseMessage(
                        response
                    )
                }
                response
            })
        }.onStart {
            // the request state itself is published on the Result-typed state flow
            getStateFlow(Result::class.java).value = Repository2.start()
        }.onEach {
            // A thrown error marks both flows failed; otherwise the Result flow gets the response,
            // even for a non-zero code.
            val e = it.exceptionOrNull()
            if (e != null) {
                resultFlow.value = Repository2.failure<Int>(e.message)
                getStateFlow(Result::class.java).value = Repository2.failure(e.message)
            } else getStateFlow(Result::class.java).value = Repository2.success(it)
        }.catch { e ->
            getStateFlow(Result::class.java).value = Repository2.failure(e.message)
        }.flowOn(
            Dispatchers.IO
        ).launchIn(viewModelScope)
    }

    /**
     * Does nothing unless the facade's view model is a CommonTimbreDataManagerViewModel.
     */
    fun deleteTimbre(id: Long) {
        (TimbreFeatureFacade.instance.timbreViewModel as? CommonTimbreDataManagerViewModel)?.deleteTimbre(id)
    }

    companion object {
        /**
         * The !! throws if applyConfig returns null.
         */
        private fun createClient(): TimbreIdlServiceClient {
            return IdlRequestConfig.applyConfig(
                TimbreIdlServiceClient::class.java.newInstance()
            )!!
        }
    }
}
