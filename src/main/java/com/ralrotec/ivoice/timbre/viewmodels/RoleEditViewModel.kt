/*
 * Holds the edit state for one character and drives saving and deleting it through a remote
 * client. The screen fills the state with loadCharacter, then edits name and avatar through the
 * setters, and each change passes through deriveState so flags such as canSubmit follow the
 * fields. saveCharacter either sends the modify request at once or, when a local image was picked,
 * starts an upload. The upload's completion arrives through the UploadListener callbacks, writes
 * the remote URL into the state and calls saveCharacter again. Modify and delete results go out as
 * Repository2 values on their own flows and are announced on EventBus on success.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.common.utils.UploadListener
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.quickLaunch
import jalrotra.CharacterDeletedEvent
import jalrotra.CharacterModifiedEvent
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient
import app.common.ResourceUtils
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RoleEditViewModel : RepositoryViewModel(), UploadListener {
    /**
     * The client is built on the first use of client, so a view model that never modifies or
     * deletes never creates it.
     */
    private val clientLazy = lazy { createClient() }
    internal val client: UserCharacterIdlServiceClient
        get() = clientLazy.value

    /**
     * The screen reads this mutable state through getUiState, which exposes a read-only view of
     * it.
     */
    internal val uiState = MutableStateFlow(RoleEditUiState())
    private val uiStateView = uiState.asStateFlow()
    fun getUiState(): StateFlow<RoleEditUiState> = uiStateView
    /**
     * Starts as terminate, becomes loading when a request is launched, then success(true) or
     * failure; resetModifyStatus returns it to terminate.
     */
    internal val modifyStatus =
        MutableStateFlow<Repository2<Any>>(Repository2.terminate())
    private val modifyStatusView = modifyStatus.asStateFlow()
    fun getModifyStatus(): StateFlow<Repository2<Any>> = modifyStatusView
    private val deleteStatus =
        MutableStateFlow<Repository2<Any>>(Repository2.terminate())
    private val deleteStatusView = deleteStatus.asStateFlow()
    fun getDeleteStatus(): StateFlow<Repository2<Any>> = deleteStatusView

    /**
     * Only status changes whose id matches this task are acted on; it is cleared when the pick is
     * replaced or the upload fails.
     */
    private var uploadTask: UploadTask? = null
    /**
     * True from the moment saveCharacter starts an upload until that upload ends; it tells
     * onAvatarUploadSuccess whether to continue with the save.
     */
    private var avatarUploading = false
    /**
     * Prevents overlapping deletes and blocks saveCharacter while a delete runs; the finally block
     * in deleteCharacter clears it.
     */
    private var deleting = false

    init {
        // Registered here and removed in onCleared, so the listener lives exactly as long as the
        // view model.
        UploadFileManager.addListener(this)
    }


    override fun onCleared() {
        UploadFileManager.removeListener(this)
        super.onCleared()
    }

    fun loadCharacter(model: CharacterDetailModel?) {
        // A null model leaves the current state untouched.
        if (model == null) {
            return
        }
        uiState.value = RoleEditUiState(
            characterId = model.id,
            originalName = model.name,
            originalAvatarUrl = model.avatarUrl,
            name = model.name,
            avatarUrl = model.avatarUrl,
            avatarLocalUri = null,
            isSubmitting = false,
            isUploading = false,
            canSubmit = false,
        ).deriveState()
    }

    fun resetModifyStatus() {
        modifyStatus.value = Repository2.terminate()
    }

    fun resetDeleteStatus() {
        deleteStatus.value = Repository2.terminate()
    }

    fun setName(name: String) {
        // Stored trimmed, so " Ann " becomes "Ann".
        val normalizedName = name.trim()
        uiState.value = uiState.value.copy(name = normalizedName).deriveState()
    }

    fun setAvatarUri(uri: Uri?) {
        // Replacing the pick, even with null, drops the earlier task, so a late result for it is
        // ignored by onStatusChanged.
        uploadTask = null
        avatarUploading = false
        uiState.value = uiState.value.copy(
            avatarLocalUri = uri,
            isUploading = false,
        ).deriveState()
    }

    fun setDraftText(draft: String?) {
        // A null draft is stored as an empty avatarUrl; other text is stored trimmed.
        uiState.value = uiState.value.copy(avatarUrl = draft?.trim() ?: "").deriveState()
    }

    fun saveCharacter() {
        val state = uiState.value
        // Returns silently when the state cannot be submitted, a request or upload is running, or
        // a delete is in progress.
        if (!state.canSubmit || state.isSubmitting || state.isUploading || deleting) return
        if (!state.dirty) {
            return
        }

        // A newly picked local avatar has to be uploaded before the character is modified
        val avatarUri = state.avatarLocalUri
        if (avatarUri != null) {
            // Set before uploading so the success path calls saveCharacter again; by then
            // avatarLocalUri is null and avatarUrl holds the remote URL, so the second pass
            // reaches modifyCharacter.
            avatarUploading = true
            uploadAvatar(avatarUri)
            return
        }

        modifyCharacter(
            characterId = state.characterId,
            name = state.name,
            avatarUrl = state.avatarUrl,
        )
    }

    fun deleteCharacter() {
        val state = uiState.value
        val characterId = state.characterId
        // Ids of zero or below are rejected before any network call, with a failure status and a
        // toast.
        if (characterId <= 0L) {
            deleteStatus.value = Repository2.failure("invalid characterId")
            CommonUtils.showToast(0, ResourceUtils.getString(R.string.text_timbre_timbredetailviewmodel_toast_001))
            return
        }
        if (deleting || state.isSubmitting || state.isUploading) return
        deleting = true
        quickLaunch {
            try {
                deleteStatus.value = Repository2.loading()
                // runCatching routes a thrown exception to onFailure; a response with a non-zero
                // code is also reported as a failure, carrying its msg.
                kotlin.runCatching { client.deleteCharacter(DeleteCharacterRequest(characterId)) }
                    .onSuccess {
                        if (it.code == 0) {
                            EventBus.getDefault().post(CharacterDeletedEvent(characterId))
                            deleteStatus.value = Repository2.success(true)
                        } else {
                            deleteStatus.value = Repository2.failure(it.msg)
                            CommonUtils.showNetError(it)
                        }
                    }.onFailure {
                        deleteStatus.value = Repository2.failure(it.message)
                        CommonUtils.showNetError(it)
                    }
            } finally {
                // Runs whether the call succeeded, returned an error code or threw.
                deleting = false
            }
        }
    }


    private fun modifyCharacter(characterId: Long, name: String, avatarUrl: String) {
        // Unlike deleteCharacter, an invalid id here only sets the status, with no toast, and
        // isSubmitting is never raised.
        if (characterId <= 0L) {
            modifyStatus.value = Repository2.failure("invalid characterId")
            return
        }
        // Raised before launching, so a repeated saveCharacter returns at its guard until the flag
        // is lowered after the response.
        uiState.value = uiState.value.copy(isSubmitting = true).deriveState()
        quickLaunch {
            modifyStatus.value = Repository2.loading()
            kotlin.runCatching {
                client.modifyCharacter(
                    ModifyCharacterRequest(
                        characterId = characterId,
                        name = name,
                        avatarUrl = avatarUrl,
                    ),
                )
            }.onSuccess {
                // A null response counts as a failure with a null message.
                if (it?.code == 0) {
                    EventBus.getDefault().post(
                        CharacterModifiedEvent(
                            characterId = characterId,
                            name = name,
                            avatarUrl = avatarUrl,
                        ),
                    )
                    modifyStatus.value = Repository2.success(true)
                } else {
                    modifyStatus.value = Repository2.failure(it?.msg)
                    CommonUtils.showNetError(it)
                }
            }.onFailure {
                modifyStatus.value = Repository2.failure(it.message)
                CommonUtils.showNetError(it)
            }
            // Reached after either branch, so isSubmitting is always lowered once the request
            // ends.
            uiState.value = uiState.value.copy(isSubmitting = false).deriveState()
        }
    }


    override fun onProgress(taskId: String, uploaded: Long, total: Long) {}

    override fun onStatusChanged(taskId: String, status: UploadStatus) {
        // Callbacks arrive for every upload of UploadFileManager; those with no active task here
        // or a different id are ignored, as are statuses other than the three handled.
        val task = uploadTask ?: return
        if (taskId != task.taskId) return
        when (status) {
            UploadStatus.SUCCESS -> {
                onAvatarUploadSuccess(task)
            }

            UploadStatus.FAIL, UploadStatus.CANCELED -> {
                resetEditState()
            }

            else -> {}
        }
    }

    private fun uploadAvatar(uri: Uri) {
        if (uiState.value.isUploading) return
        // A null task means the upload could not start: the pending save is dropped and a toast
        // shown.
        val task = UploadFileManager.uploadUri(uri, "image/jpeg")
        if (task == null) {
            avatarUploading = false
            CommonUtils.showToast(-1, "")
            return
        }
        uploadTask = task
        uiState.value = uiState.value.copy(isUploading = true).deriveState()
        // The returned task may already be finished, so its status is checked here as well as in
        // onStatusChanged.
        if (task.status == UploadStatus.SUCCESS) {
            onAvatarUploadSuccess(task)
        } else if (task.status == UploadStatus.FAIL || task.status == UploadStatus.CANCELED) {
            resetEditState()
        }
    }

    private fun onAvatarUploadSuccess(task: UploadTask) {
        viewModelScope.launch(Dispatchers.Main) {
            val remoteUrl = task.fileUrl.trim()
            // A blank URL is handled as a failed upload.
            if (remoteUrl.isEmpty()) {
                resetEditState()
                return@launch
            }
            uiState.value = uiState.value.copy(
                avatarUrl = remoteUrl,
                avatarLocalUri = null,
                isUploading = false,
            ).deriveState()
            // The flag is cleared before calling saveCharacter so the second pass cannot start
            // another upload; if setAvatarUri already cleared it, the URL is stored without
            // saving.
            if (avatarUploading) {
                avatarUploading = false
                saveCharacter()
            }
        }
    }


    /**
     * Shared failure path: forgets the task, drops the pending save and lowers isUploading, but
     * keeps avatarLocalUri so a later save uploads again.
     */
    private fun resetEditState() {
        uploadTask = null
        avatarUploading = false
        uiState.value = uiState.value.copy(isUploading = false).deriveState()
        CommonUtils.showToast(-1, "")
    }

    companion object {
        fun createClient(): UserCharacterIdlServiceClient {
            // Creates the client through its no-argument constructor by reflection and returns it
            // after IdlRequestConfig.applyConfig.
            return IdlRequestConfig.applyConfig(UserCharacterIdlServiceClient::class.java.newInstance())
        }
    }
}
