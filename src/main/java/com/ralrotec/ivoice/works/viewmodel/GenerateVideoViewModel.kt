/*
 * Loads afflatus template lists for a tab and submits video synthesis, publishing progress through
 * state flows taken from the RepositoryViewModel. getByTab chooses one of two remote calls by tab
 * id and applies the response on the main thread. Its completion and error helpers then move the
 * Result state from loading to success or failure. synthesizeVideo resolves the character, marks
 * eventFlow as loading and runs the submit flow; its error helper fails both the Result state and
 * eventFlow. Both chains run upstream on Dispatchers.IO inside viewModelScope. refreshTab takes
 * its paging cursor from the tab last set by setTabId, not from its tabId argument.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.works.utils.AfflatusTemplateLocalData
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.WorksManager
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse
import kotlinx.coroutines.CoroutineScope
import copywriting.GenerateVoiceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class GenerateVideoViewModel : RepositoryViewModel() {
    private var tabId: Long = ServiceConfig.afflatusDiscoverTabId
    /**
     * Looked up again on every access, so currentTab follows setTabId without a cached copy.
     */
    val currentTab: AfflatusTemplateLocalData
        get() = AfflatusTemplateManager.getLocalData(tabId)

    internal val taskClient by lazy { createTaskClient() }
    /**
     * Built on first use, which happens inside getByTab's runCatching, so a failed reflective
     * construction ends as a failed load through the catch operator.
     */
    private val client by lazy { createClient() }
    /**
     * Holds the paging cursor: refreshTab reads its performanceId for non-refresh loads, and only
     * setTabId replaces it.
     */
    private var tab = AfflatusTemplateLocalData(ServiceConfig.afflatusDiscoverTabId)
    fun refreshTab(isRefresh: Boolean, tabId: Long) {
        getByTab(
            isRefresh,
            tabId,
            if (isRefresh) "" else tab.performanceId
        )
    }

    val eventFlow by lazy { createEventFlow(this) }
    val tabFlow by lazy { createTabFlow(this) }
    /**
     * Both names are aliases for tabFlow, so observers of either see the same state.
     */
    val afflatusTemplateResponseLiveData get() = tabFlow
    val afflatusTemplateListByTab get() = tabFlow

    fun taskClientOf(): AfflatusTemplateTaskIdlServiceClient = taskClient

    /** A submitted video is a new work: the works list and the nav progress are fetched again. */
    fun refreshSynthesizeVideoState() = WorksManager.refresh()
    /**
     * Returns the launched Job so a caller can cancel a load. launchIn drops the emitted response,
     * so tab data reaches observers only through the apply step.
     */
    fun getByTab(isRefresh: Boolean, tabId: Long, performanceId: String?): Job {
        // On a failure getByTabCompleted runs first, because onCompletion sits before catch, and
        // writes success over loading; getByTabError then overwrites it with failure.
        // flowOn(Dispatchers.IO) covers the builder and all these operators, so the state writes
        // happen off the main thread.
        return flow {
            // runCatching turns request or apply failures into a failed Result, and getOrThrow
            // rethrows them so the catch operator below sees them.
            emit(kotlin.runCatching {
                // tab ids -1000 and -1001 load from the home selected data instead of by tag
                if (tabId != -1000L && tabId != -1001L) {
                    val data = client.getByTag(
                        AfflatusGetByTagRequest(performanceId.orEmpty(), tabId)
                    )
                    // withContext suspends the IO upstream until the main-thread apply finishes,
                    // so the response is emitted only after the state was updated.
                    withContext(Dispatchers.Main) {
                        applyByTagResponse(data, tabId, this@GenerateVideoViewModel, isRefresh)
                    }
                    data
                } else {
                    val data = client.getHomeSelectedData(
                        AfflatusGetHomeSelectedDataRequest(
                            performanceId.orEmpty()
                        )
                    )
                    withContext(Dispatchers.Main) {
                        applyHomeSelectedResponse(data, tabId, this@GenerateVideoViewModel, isRefresh)
                    }
                    data
                }
            }.getOrThrow())
        }
            .onStart { getStateFlow(Result::class.java).value = Repository.loading() }
            .onCompletion { getByTabCompleted(this@GenerateVideoViewModel) }
            .catch { getByTabError(this@GenerateVideoViewModel) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * Replaces both the id read by currentTab and the tab whose performanceId refreshTab pages
     * from.
     */
    fun setTabId(tabId: Long) {
        this.tabId = tabId
        tab = AfflatusTemplateManager.getLocalData(tabId)
    }

    fun synthesizeVideo(
        template: AfflatusTemplateModel,
        generateCount: Long,
        customCharacter: CharacterDetailModel?,
    ) {
        // Each value prefers the custom character and falls back to the template, skipping ids not
        // above zero and blank types. For example, custom id 0 with template id 12 gives 12, and
        // zero for both gives null. Id and type are chosen independently, so they can come from
        // different sources.
        val targetCharacterId = customCharacter?.id?.takeIf { it > 0 } ?: template.characterId?.takeIf { it > 0 }
        val targetCharacterType = customCharacter?.let { CreationCharacterHelper.getModelTypeValue(it) }
            ?.takeIf { it.isNotBlank() }
            ?: template.characterType?.takeIf { it.isNotBlank() }
        // Set before the flow is built, so eventFlow shows loading before onStart runs on IO.
        eventFlow.value = Repository.loading()
        // The operators are in the same order as in getByTab, so on a failure the completion
        // helper runs before the error helper and both states end as failed.
        synthesizeVideoFlow(
            scope = viewModelScope,
            viewModel = this,
            template = template,
            generateCount = generateCount,
            customCharacterId = targetCharacterId,
            customCharacterType = targetCharacterType
        )
            .onStart { onSynthesizeVideoStart(this@GenerateVideoViewModel) }
            .onCompletion { onSynthesizeVideoCompleted(this@GenerateVideoViewModel) }
            .catch { onSynthesizeVideoError(this@GenerateVideoViewModel) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    companion object {
        /**
         * Class.newInstance needs a public no-argument constructor, and applyConfig runs once per
         * client, when the lazy property is first read.
         */
        private fun createTaskClient() = AfflatusTemplateTaskIdlServiceClient::class.java.newInstance().applyConfig()
        private fun createClient() = AfflatusTemplateIdlServiceClient::class.java.newInstance().applyConfig()
        /**
         * getByTab and the submit helpers write a separate state, the one looked up under Result,
         * not this one.
         */
        private fun createEventFlow(model: GenerateVideoViewModel) =
            model.getStateFlow(GenerateVoiceModel::class.java)

        private fun createTabFlow(model: GenerateVideoViewModel) =
            model.getStateFlow(AfflatusTemplateLocalData::class.java)

    }
}

// The steps getByTab and synthesizeVideo chain, in the call forms they use.
private suspend fun applyByTagResponse(
    resp: ITResponse<AfflatusGetByTagResponse>, tabId: Long, model: GenerateVideoViewModel, isRefresh: Boolean
) = model.applyByTagResult(resp, tabId, isRefresh)

/**
 * Both adapters are called inside withContext(Dispatchers.Main), so the view-model methods they
 * forward to run on the main thread.
 */
private suspend fun applyHomeSelectedResponse(
    resp: ITResponse<AfflatusGetHomeSelectedDataResponse>, tabId: Long, model: GenerateVideoViewModel, isRefresh: Boolean
) = model.applyHomeSelectedData(resp, tabId, isRefresh)

/** The request ended without a failure: the state leaves loading (the tab data went out through tabFlow). */
private fun getByTabCompleted(model: GenerateVideoViewModel) {
    // Also runs when the load fails. Only a LOADING state is changed, so a state already set to
    // anything else is kept.
    val state = model.getStateFlow(Result::class.java)
    if (state.value.status == RepStatus.LOADING) state.value = Repository.success(null)
}

/**
 * Runs from catch after getByTabCompleted, so failure is the final state of a failed load.
 */
private fun getByTabError(model: GenerateVideoViewModel) {
    model.getStateFlow(Result::class.java).value = Repository.failure()
}

/** The submit as a flow of one Result; generateCount is the official timbre the template is made with. */
private fun synthesizeVideoFlow(
    scope: CoroutineScope,
    viewModel: GenerateVideoViewModel,
    template: AfflatusTemplateModel,
    generateCount: Long,
    customCharacterId: Long?,
    customCharacterType: String?,
) = flow { synthesizeVideoFlow(viewModel, template, generateCount, customCharacterId, customCharacterType) }

private fun onSynthesizeVideoStart(model: GenerateVideoViewModel) = synthesizeVideoLoadingState(model)

private fun onSynthesizeVideoCompleted(model: GenerateVideoViewModel) {
    // This helper never touches eventFlow, so it leaves eventFlow's success or loading value as it
    // is.
    val state = model.getStateFlow(Result::class.java)
    if (state.value.status == RepStatus.LOADING) state.value = Repository.success(null)
}

private fun onSynthesizeVideoError(model: GenerateVideoViewModel) {
    // Also fails eventFlow, which clears the loading that synthesizeVideo set before the flow
    // started.
    model.getStateFlow(Result::class.java).value = Repository.failure()
    model.eventFlow.value = Repository.failure()
}
