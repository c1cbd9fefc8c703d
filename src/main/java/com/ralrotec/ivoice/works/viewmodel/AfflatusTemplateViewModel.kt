/*
 * Loads afflatus templates page by page for a tab and sends collect or cancel-collect requests for
 * a template. Each request runs in a flow on the IO dispatcher, launched in viewModelScope. Each
 * request publishes a loading state first and then a success or failure state into the shared
 * state flow from getStateFlow. Successful page loads are merged into AfflatusTemplateManager's
 * local store, and that tab's snapshot is pushed to tabFlow. loadByTab reads its paging cursor
 * from the same store, so it relies on earlier updateTemplates calls.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.utils.AfflatusTemplateLocalData
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusCancelCollectRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusDoCollectRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class AfflatusTemplateViewModel : RepositoryViewModel() {

    /**
     * Built on first access. applyConfig's result is asserted non-null, so a null return throws
     * there. Only getByTab uses this client.
     */
    val client: AfflatusTemplateIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(AfflatusTemplateIdlServiceClient::class.java.newInstance())!!
    }

    /**
     * Holds local data for tab 0 until the first successful getByTab replaces it with the loaded
     * tab's snapshot.
     */
    val tabFlow: MutableStateFlow<AfflatusTemplateLocalData> by lazy {
        MutableStateFlow(AfflatusTemplateLocalData(0L))
    }

    /**
     * A second client, configured the same way, that only collect uses.
     */
    val sharedClient: AfflatusTemplateIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(AfflatusTemplateIdlServiceClient::class.java.newInstance())!!
    }

    fun loadByTab(refresh: Boolean, tab: Long) {
        val data = AfflatusTemplateManager.getLocalData(tab)
        getByTab(
            refresh,
            tab,
            if (refresh) {
                ""
            } else {
                // A refresh sends an empty cursor so paging starts over. Otherwise the tab's
                // stored performanceId continues after the last loaded page, e.g. loading more on
                // tab 3 resends tab 3's saved performanceId.
                data.performanceId
            }
        )
    }

    /** The template's collected flag was just flipped on screen; the server is told its new state. */
    fun toggleCollect(template: AfflatusTemplateModel) = collect(template)

    fun collect(template: AfflatusTemplateModel) {
        val storeId = template.id
        flow {
            // Failures are wrapped into the emitted Result rather than reaching the catch
            // operator.
            val result = try {
                // collected already holds the new on-screen state: true sends doCollect and false
                // sends cancelCollect.
                val response = if (template.collected) {
                    sharedClient.doCollect(AfflatusDoCollectRequest(storeId))
                } else {
                    sharedClient.cancelCollect(AfflatusCancelCollectRequest(storeId))
                }
                // A nonzero code shows the server message, but the response is still wrapped as
                // success.
                if (response.code != 0) {
                    CommonUtils.showResponseMessage(response)
                }
                Result.success(response)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            emit(result)
        }.onStart {
            // Set when collection starts, before any request is made.
            getStateFlow<Result<ITResponse<*>>>().value = Repository.loading()
        }.onEach {
            getStateFlow<Result<ITResponse<*>>>().value = Repository.success(it)
        }.catch {
            getStateFlow<Result<ITResponse<*>>>().value =
                Repository.failure(it.message)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    fun getByTab(refresh: Boolean, tab: Long, performanceId: String?): Job =
        flow {
            // Request exceptions are wrapped into Result.failure here and rethrown at the emit, so
            // the catch operator below reports them as failure.
            val result = try {
                // orEmpty turns a null cursor into an empty string, the same cursor a refresh
                // sends.
                val response = client.getByTag(AfflatusGetByTagRequest(performanceId.orEmpty(), tab))
                if (response.code != 0) {
                    CommonUtils.showResponseMessage(response)
                } else {
                    // Only a zero code merges the page and refreshes tabFlow. Error codes leave
                    // both the store and tabFlow unchanged.
                    AfflatusTemplateManager.updateTemplates(refresh, tab, response)
                    tabFlow.value = AfflatusTemplateManager.getLocalData(tab)
                }
                Result.success(response)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            emit(result.also { it.getOrThrow() })
        }.onStart {
            // The loading state is published before the request runs.
            getStateFlow<Result<ITResponse<*>>>().value = Repository.loading()
        }.onEach {
            getStateFlow<Result<ITResponse<*>>>().value = Repository.success(it)
        }.catch {
            getStateFlow<Result<ITResponse<*>>>().value =
                Repository.failure(it.message)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)

}
