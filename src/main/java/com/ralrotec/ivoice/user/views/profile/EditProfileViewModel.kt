/*
 * Backs a profile editing screen by seeding UI state from the session's current profile and
 * turning each edit into an UpdateUserProfileRequest that carries one field and leaves the others
 * null. Avatar changes go through UploadFileManager: uploadAvatar starts the task, then either its
 * immediate status or the listener callbacks lead to onAvatarUploadSuccess or resetState. A
 * successful upload submits the uploaded path as the new avatar. submitProfile calls the service
 * on IO, and on success it asks for a session refresh, reloads the state from the profile and
 * reports progress through two Repository2 state flows.
 */
package com.ralrotec.ivoice.user.views.profile

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.common.utils.UploadListener
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.user.R
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.user.idl.user.request.UpdateUserProfileRequest
import fm.lizhi.ralrotec.user.idl.user.response.UpdateUserProfileResponse
import fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import onelogin.UserInfo
import app.common.ResourceUtils
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class EditProfileViewModel : RepositoryViewModel(), UploadListener {

    /**
     * The client is built by createClient on first access, so creating the view model does not
     * construct it.
     */
    private val userInfoClientLazy = lazy { createClient() }
    val userInfoClient: UserInfoIdlServiceClient
        get() = userInfoClientLazy.value

    /**
     * This starting value is overwritten at once in init.
     */
    private val state = MutableStateFlow(
        EditProfileUiState().resetEdits()
    )
    val stateFlow = state.asStateFlow()

    /**
     * uploadTask lets callbacks from other uploads be ignored. uploading records that a finished
     * upload still has to be submitted.
     */
    private var uploadTask: UploadTask? = null
    private var uploading = false

    init {
        // The listener is removed again in onCleared, so the manager stops calling this view model
        // once it is cleared.
        UploadFileManager.addListener(this)
        // Original and editable fields start equal; a null nickname gives "" for both.
        val userInfo = CommonUserAppLike.userSession.profileFlow.value
        state.value = EditProfileUiState(
            // 通过user信息来加载
            originalName = userInfo.nickname ?: "",
            originalConstellation = userInfo.constellation ?: "",
            originalMbti = userInfo.mbti ?: "",
            avatarUrl = userInfo.avatar ?: "",
            // 编辑的信息
            name = userInfo.nickname ?: "",
            constellation = userInfo.constellation ?: "",
            mbti = userInfo.mbti ?: "",
        ).resetEdits()
    }

    override fun onCleared() {
        UploadFileManager.removeListener(this)
        super.onCleared()
    }

    /**
     * With uploadTask null, any late status callback for the old task returns early in
     * onStatusChanged.
     */
    fun resetState() {
        uploadTask = null
        uploading = false
        state.value = state.value.copy(isUploadingAvatar = false).resetEdits()
    }

    fun onAvatarUploadSuccess(task: UploadTask) {
        viewModelScope.launch(Dispatchers.IO) {
            // 任务里没有上传路径时，从上传管理器中重新获取
            var uploadPath = task.tag.takeIf { it.isNotBlank() }
            if (uploadPath == null) {
                uploadPath = UploadFileManager.getTask(task.taskId)?.tag?.takeIf { it.isNotBlank() }
            }
            withContext(Dispatchers.Main) {
                // With no usable path the upload is abandoned and nothing is submitted.
                if (uploadPath.isNullOrBlank()) {
                    resetState()
                    return@withContext
                }
                state.value = state.value.copy(isUploadingAvatar = false).resetEdits()
                // Clearing uploading before submitting means a second SUCCESS for the same task
                // only updates state. Both runs pass through the main thread one after the other,
                // so only one submit happens.
                if (uploading) {
                    uploading = false
                    // 更新用户信息
                    submitProfile(
                        UpdateUserProfileRequest(uploadPath, null, null, null)
                    )
                }
            }
        }
    }

    fun uploadAvatar() {
        // The method does nothing without a picked image, while a save is running, or while an
        // upload is running.
        val avatarUri = state.value.avatarLocalUri ?: return
        // 提交或者上传时禁止点击
        if (state.value.isSaving || state.value.isUploadingAvatar) {
            return
        }

        // If the manager returns no task, the state stays unchanged.
        val task = UploadFileManager.uploadUri(avatarUri, "image/jpeg") ?: return
        uploadTask = task
        uploading = true
        state.value = state.value.copy(isUploadingAvatar = true).resetEdits()
        // The returned task may already be finished, so its status is handled here as well as in
        // onStatusChanged.
        when (task.status) {
            UploadStatus.SUCCESS -> {
                onAvatarUploadSuccess(task)
            }

            UploadStatus.FAIL, UploadStatus.CANCELED -> {
                resetState()
            }

            else -> Unit
        }
    }

    fun updateNickname(name: String) {
        // Nicknames are trimmed and blank ones are dropped: "  " sends nothing. Constellation and
        // MBTI are sent exactly as given.
        val nickname = name.trim()
        if (nickname.isEmpty()) {
            return
        }
        submitProfile(UpdateUserProfileRequest(null, nickname, null, null))
    }

    fun updateConstellation(value: String) {
        submitProfile(UpdateUserProfileRequest(null, null, value, null))
    }

    fun updateMbti(value: String) {
        submitProfile(UpdateUserProfileRequest(null, null, null, value))
    }

    fun submitProfile(request: UpdateUserProfileRequest) {
        // 提交时禁止点击
        if (state.value.isSaving) {
            return
        }

        flow {
            state.value = state.value.copy(isSaving = true).resetEdits()
            // The String-typed state flow reports the request's outcome. The Unit-typed one, set
            // in onStart, onEach and catch, reports the flow's own run.
            getStateFlow(String::class.java).value = Repository2.loading()
            runCatching {
                userInfoClient.updateUserProfile(request)
            }.onSuccess { response ->
                val result = response.data as? UpdateUserProfileResponse
                // A save succeeds only with code 0 and a response body whose success is true. Any
                // other code, or data of another type, takes the failure branch.
                if (response.code == 0 && result?.success == true) {
                    CommonUserAppLike.userSession.markNeedsRefresh()
                    CommonUserAppLike.fetchUser(true)
                    // 提交成功后重新加载用户信息
                    loadUserInfo()
                    CommonUtils.showServiceError(0, ResourceUtils.getString4(R.string.text_user_editprofileviewmodel_toast_001))
                    // 提交成功回调
                    getStateFlow(String::class.java).value = Repository2.success("")
                } else {
                    getStateFlow(String::class.java).value = Repository2.failure(response.msg)
                    CommonUtils.showResponseError(response)
                }
            }.onFailure { throwable ->
                getStateFlow(String::class.java).value = Repository2.failure(throwable.message)
                CommonUtils.handleNetworkError(throwable)
            }
            // runCatching absorbs request errors, so isSaving is reset after both success and
            // failure before emit.
            state.value = state.value.copy(isSaving = false).resetEdits()
            emit(Unit)
        }.onStart {
            getStateFlow(Unit::class.java).value = Repository2.start()
        }.onEach {
            getStateFlow(Unit::class.java).value = Repository2.success(it)
        }.catch { throwable ->
            getStateFlow(Unit::class.java).value = Repository2.failure(throwable.message)
        }.flowOn(Dispatchers.IO).launchIn(viewModelScope)
    }

    /**
     * Any unsaved edits, the picked local image and the uploading flag are replaced by the session
     * profile's current values.
     */
    fun loadUserInfo() {
        val userInfo = CommonUserAppLike.userSession.profileFlow.value
        state.value = state.value.copy(
            // 通过user信息来加载
            originalName = userInfo.nickname ?: "",
            originalConstellation = userInfo.constellation ?: "",
            originalMbti = userInfo.mbti ?: "",
            avatarUrl = userInfo.avatar ?: "",
            avatarLocalUri = null,
            // 编辑的信息
            name = userInfo.nickname ?: "",
            constellation = userInfo.constellation ?: "",
            mbti = userInfo.mbti ?: "",
            isUploadingAvatar = false,
        ).resetEdits()
    }

    /**
     * Storing the URI does not start an upload; uploadAvatar has to be called for that.
     */
    fun setAvatarUri(uri: Uri?) {
        state.value = state.value.copy(avatarLocalUri =uri).resetEdits()
    }

    override fun onStatusChanged(taskId: String, status: UploadStatus) {
        // Only callbacks for the task started by uploadAvatar are acted on.
        val task = uploadTask ?: return
        if (task.taskId != taskId) return
        when (status) {
            UploadStatus.SUCCESS -> {
                onAvatarUploadSuccess(task)
            }

            UploadStatus.FAIL, UploadStatus.CANCELED -> {
                resetState()
            }

            else -> Unit
        }
    }

    override fun onProgress(taskId: String, uploaded: Long, total: Long) {
        // 这里不处理进度
    }

    /**
     * newInstance needs a public no-argument constructor. The instance that applyConfig returns is
     * the one used for all requests.
     */
    private fun createClient(): UserInfoIdlServiceClient {
        return IdlRequestConfig.applyConfig(
            UserInfoIdlServiceClient::class.java.newInstance()
        )
    }
}
