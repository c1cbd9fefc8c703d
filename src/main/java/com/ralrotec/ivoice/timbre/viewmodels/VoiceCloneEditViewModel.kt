/*
 * Holds the edit screen state for one character's cloned voices: a detail model and the list of
 * editable timbre rows built from it, both exposed as read-only StateFlows. loadCharacter sets
 * both at once, and refresh reloads the detail through the shared character manager before passing
 * it to loadCharacter. Renaming and local removal rewrite only the row list. The delete and modify
 * operations run on the IO dispatcher, report progress through operationState and mirror their
 * flow's emissions into the Result state flow, and reset sets operationState back to terminate.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.viewModelScope
import app.TimbreFeatureFacade
import jalrotra.CharacterTimbreChangedEvent
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.views.clone.VoiceCloneMapper
import com.ralrotec.ivoice.utils.CommonUtils
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteCharacterTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.ModifyCharacterTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import lanrarex.TimbreEditState
import lanrarex.TimbreEditState.TimbreEditItem
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class VoiceCloneEditViewModel : RepositoryViewModel() {

    /**
     * Stays terminate until loadCharacter or refresh sets it; refresh sets loading, and only a
     * non-null reloaded detail moves it on to success.
     */
    private val stateMutable = MutableStateFlow<Repository2<CharacterDetailModel>>(Repository2.terminate())
    val state: StateFlow<Repository2<CharacterDetailModel>> = stateMutable.asStateFlow()

    /**
     * Each writer replaces the whole list with a new one, which the StateFlow emits only when it
     * differs by equals from the previous list.
     */
    private val itemsMutable = MutableStateFlow<List<TimbreEditState>>(emptyList())
    val items: StateFlow<List<TimbreEditState>> = itemsMutable.asStateFlow()

    /**
     * Created on first use, through reflection and IdlRequestConfig.applyConfig.
     */
    private val client: TimbreIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(TimbreIdlServiceClient::class.java.newInstance())!!
    }

    /**
     * Created through createStateFlow on first access, so the delete and modify paths and reset
     * all write the same instance.
     */
    val operationState: MutableStateFlow<Repository2<TimbreOperationResult>> by lazy {
        createStateFlow(TimbreOperationResult::class.java)
    }

    /**
     * Null when the facade's timbre view model does not implement ICharacterDataManager, and
     * refresh then returns without doing anything.
     */
    val characterManager: ICharacterDataManager? by lazy {
        TimbreFeatureFacade.instance.getTimbreViewModel() as? ICharacterDataManager
    }

    fun loadCharacter(detail: CharacterDetailModel?) {
        // A null detail leaves both state and items unchanged.
        val data = detail ?: return
        stateMutable.value = Repository2.success(data)
        itemsMutable.value = VoiceCloneMapper.buildItems(data)
    }

    fun refresh(userId: Long, vip: Boolean, refreshing: Boolean) {
        val manager = characterManager ?: return
        // A non-positive user id returns before state is set to loading, so state keeps its
        // previous value.
        if (userId <= 0L) return
        stateMutable.value = Repository2.loading()
        viewModelScope.launch {
            // The character list call and the detail call run in order in one coroutine on
            // viewModelScope.
            manager.getUserCharactersData(refreshing)
            // The reloaded detail (id, official flag, toast, force) is what the page then shows.
            manager.loadCharacterDetail(userId, vip, true, refreshing).second?.let { loadCharacter(it) }
        }
    }

    fun renameTimbre(timbreId: Long, newName: String) {
        // The name is trimmed first, so a name made only of spaces counts as empty and is
        // rejected, and " Echo " is stored as "Echo".
        val name = newName.trim()
        if (timbreId <= 0L || name.isEmpty()) return
        // Only TimbreEditItem rows whose timbreId matches get the new name; every other row passes
        // through as the same object.
        itemsMutable.value = itemsMutable.value.map { item ->
            if (item is TimbreEditItem && item.item.timbreId == timbreId) {
                item.copy(item.item.copy(timbreName = name))
            } else {
                item
            }
        }
    }

    // Only the removed timbre item is dropped; all other entries are kept.
    fun removeTimbre(timbreId: Long) {
        if (timbreId <= 0L) return
        // For rows A(id 3), a non-item row and B(id 5), removing id 5 leaves A and the non-item
        // row.
        itemsMutable.value = itemsMutable.value.filter { item ->
            item !is TimbreEditItem || item.item.timbreId != timbreId
        }
    }

    fun modifyCharacterTimbre(characterId: Long, timbreId: Long, name: String) {
        val newName = name.trim()
        // The checks match renameTimbre, and the trimmed name is the one sent.
        if (characterId <= 0L || timbreId <= 0L || newName.isEmpty()) return
        // flowOn(Dispatchers.IO) applies to everything above it, so the body and the onStart,
        // onEach and catch handlers all run on IO.
        flow {
            operationState.value = Repository2.loading()
            modifyCharacterTimbreFlow(viewModelScope, this@VoiceCloneEditViewModel, timbreId, newName, characterId)
        }.onStart {
            // The Result state flow is set to pending before the body runs, then to success for
            // each emitted value, or to failure if the body throws.
            stateFlow(Result::class.java).value = Repository2.pending()
        }.onEach {
            stateFlow(Result::class.java).value = Repository2.success(it)
        }.catch {
            stateFlow(Result::class.java).value = Repository2.failure(it.message)
        }.flowOn(Dispatchers.IO).launchIn(viewModelScope)
    }

    fun deleteCharacterTimbre(characterId: Long, timbreId: Long) {
        if (characterId <= 0L || timbreId <= 0L) return
        flow {
            operationState.value = Repository2.loading()
            // runCatching turns an error thrown by the request into a failed Result, so catch
            // below sees only errors raised outside the call.
            val result = runCatching {
                client.deleteCharacterTimbre(DeleteCharacterTimbreRequest(timbreId, characterId))
            }

            result.onSuccess { item ->
                if (item.code == 0) {
                    removeTimbre(timbreId)
                    EventBus.getDefault().post(CharacterTimbreChangedEvent(characterId))
                    operationState.value = Repository2.success(TimbreOperationResult.DeleteSuccess(timbreId))
                } else {
                    // Any other code fails with the server message and passes the response to
                    // CommonUtils.showResponseMessage.
                    operationState.value = Repository2.failure(item.msg)
                    CommonUtils.showResponseMessage(item)
                }
            }

            result.onFailure { err ->
                operationState.value = Repository2.failure(err.message)
                CommonUtils.handleNetworkError(err)
            }

            // The Result is emitted in both cases, so onEach sets the Result state flow to success
            // even when the delete failed; the outcome itself is in operationState.
            emit(result)
        }.onStart {
            stateFlow(Result::class.java).value = Repository2.pending()
        }.onEach {
            stateFlow(Result::class.java).value = Repository2.success(it)
        }.catch {
            stateFlow(Result::class.java).value = Repository2.failure(it.message)
        }.flowOn(Dispatchers.IO).launchIn(viewModelScope)
    }

    /** operationState and client under the names the rename flow (ModifyCharacterTimbreFlow.kt) reads. */
    internal val mutableState get() = operationState
    /**
     * These are getters, so each read goes through the lazy delegates and creates operationState
     * or the client on first use.
     */
    internal val clientOf get() = client

    fun reset() {
        // Clears any loading, success or failure left by the last delete or modify.
        operationState.value = Repository2.terminate()
    }
}
