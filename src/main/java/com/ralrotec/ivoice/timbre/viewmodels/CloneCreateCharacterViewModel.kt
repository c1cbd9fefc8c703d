/*
 * Drives voice-clone creation from a recorded or chosen audio file through four phases: upload,
 * server-side creation, material check and preview. The whole progress lives in one
 * CreateCharacterLocalResult inside stateFlow. An upload starts in uploadFileCreateCharacter, and
 * its end arrives either through the UploadListener callback or a one-second polling loop. Both
 * paths meet in forwardUploadStatus, which triggers a single create request. Material-check and
 * preview results then come as pushes, matched against the characterId and materialId held in the
 * state, and each of those two waits is guarded by a coroutine timeout that turns the state into
 * FLOW_FAILED. A separate flow prices the creation from the pricing config, an id and the clone
 * type.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.utils.quickLaunch
import androidx.lifecycle.viewModelScope
import base.RepStatus
import base.Repository2Holder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.FreeFirstPricingConfigRefresher
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData
import com.ralrotec.ivoice.utils.showErrorToast
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterMusicCoverTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.request.RetryClonePreviewRequest
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterMusicCoverTimbreResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse
import fm.lizhi.ralrotec.content.idl.music.request.MaterialCheckResultItem
import com.ralrotec.ivoice.common.manager.MaterialCheckResultManager
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.common.utils.UploadListener
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.GsonHolder
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.logWarn
import com.dorvinia.cylavik.lzlogan.Logz
import jalrotra.CloneTimbreSuccessEventBus
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmCloneCreationRequest
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmMaterialRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ralrotec.ivoice.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.ClonePreviewResultData
import app.CreateCharacterResultData
import app.common.AppContextHolder
import app.common.ResourceUtils
import java.io.File

/**
 * Acts as its own upload and push listener; the registrations made in init are undone only in
 * onCleared.
 */
class CloneCreateCharacterViewModel : Repository2Holder<CreateCharacterLocalResult>(),UploadListener, PushManager.PushListener {

    /**
     * The single state of the screen; most handlers read the latest value, build a modified copy
     * and assign it back as a success status.
     */
    val stateFlow by lazy { createStateFlow() }
    /**
     * Set once the current upload has led to a create request or has failed. forwardUploadStatus
     * then ignores further signals, so one upload yields at most one create call. Reset to false
     * when a new upload starts.
     */
    private var uploadDone: Boolean = false
    /**
     * Written by the upload callback and read by the polling coroutine on Dispatchers.IO, hence
     * volatile; true means a callback has arrived and polling can stop.
     */
    @Volatile private var uploadChanged: Boolean =false
    /**
     * The polling coroutine from loopLocalCheckUploadTask; starting a new poll cancels the
     * previous one.
     */
    private var localCheckJob : Job?=null
    /**
     * Fails the flow if the material is still being checked once the detect limit has passed;
     * replaced on each start.
     */
    private var materialCheckTimeoutJob: Job? = null
    /**
     * Fails the flow if the preview is still processing 180000 ms after its last start.
     */
    private var previewTimeoutJob: Job? = null

    /**
     * Built on first use, so the reflection in createCharacterClient runs only when a request is
     * actually sent.
     */
    private val characterClient by lazy { createCharacterClient() }

    // 费用计算输入状态流
    private val clipLengthFlow = MutableStateFlow(0L)
    private val cloneTypeFlow = MutableStateFlow(CloneTypeEnum.TYPE_CLONE_TIMBRE)
    /**
     * Starts at -1 so the first positive preview timbre id passed to setLastTimbreId always posts
     * an event.
     */
    private var lastTimbreId = -1L
    /**
     * Recomputes the cost whenever the pricing config, clipLengthFlow or cloneTypeFlow changes, by
     * mapping them to a scene key. For example, 0 with any type gives the new-character price, 42
     * with TYPE_CLONE_COVER_SONG the music-cover price, and 42 with TYPE_CLONE_TIMBRE the reading
     * price. Upstream collection stops 5 s after the last subscriber leaves, and an empty
     * PointsCostUiState is held until the first value.
     */
    val clipPointsCostUiFlow: StateFlow<PointsCostUiState> = combine(
        CommonMembershipAppLike.pricingConfigFlow(),
        clipLengthFlow,
        cloneTypeFlow
    ) { config, clipLength, cloneType ->
        when (resolveSceneKey(clipLength, cloneType)) {
            "CREATE_MUSIC_COVER_TIMBRE" -> PointsPricingCalculator.buildCreateMusicCoverTimbreUiState(config)
            "CREATE_READING_TIMBRE" -> PointsPricingCalculator.buildCreateReadingTimbreUiState(config)
            else -> PointsPricingCalculator.buildCreateCharacterUiState(config)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), PointsCostUiState())

    /**
     * The clone type of the latest upload, read by startCreation, createTimbreCommon,
     * resolvePreviewTimbreId and resolveCreateScene; cloneTypeFlow, which only prices, is
     * separate.
     */
    private var cloneType = CloneTypeEnum.TYPE_CLONE_TIMBRE

    /**
     * Character id of the latest accepted upload: 0 or less creates a new character, and a
     * positive value adds a timbre to that character.
     */
    private var sourceTimbreId = 0L

    /**
     * Scene key sent with confirmCloneCreation and retryClonePreview and used to refresh
     * free-first pricing. It is set on upload, on confirmMaterial and again after a successful
     * create.
     */
    private var createScene: String = "CREATE_CHARACTER"

    /**
     * Subscribes to the two push topics handled in onPush and to upload status callbacks; both
     * stay active until onCleared.
     */
    init {
        UploadFileManager.addListener(this)
        // 订阅推送消息
        NetworkManager.subscribe(TIMBRE_MATERIAL_CHECK_RESULT, this)
        NetworkManager.subscribe(CLONE_PREVIEW_RESULT, this)
    }

    /**
     * Instantiates the client by reflection, which needs a public no-argument constructor; the !!
     * throws a NullPointerException if applyConfig returns null.
     */
    private fun createCharacterClient(): UserCharacterIdlServiceClient =
        UserCharacterIdlServiceClient::class.java.newInstance()
            .applyConfig()!!

    private fun createStateFlow() = getStateFlow(CreateCharacterLocalResult::class.java)

    /**
     * Stops both timeouts before unsubscribing, so neither can fail the flow after clearing; the
     * polling job lives in viewModelScope and ends with it.
     */
    override fun onCleared() {
        previewTimeoutJob?.cancel()
        previewTimeoutJob = null
        materialCheckTimeoutJob?.cancel()
        materialCheckTimeoutJob = null
        NetworkManager.unsubscribe(TIMBRE_MATERIAL_CHECK_RESULT, this)
        NetworkManager.unsubscribe(CLONE_PREVIEW_RESULT, this)
        UploadFileManager.removeListener(this)
        super.onCleared()
    }

    /**
     * Feeds only the pricing inputs; the cloneType and createScene fields that creation uses are
     * set elsewhere.
     */
    fun setCloneTypeAndLength(clipLength: Long, cloneType: CloneTypeEnum) {
      // clipLength carries the character id the price goes by (0 or less: a new character); negatives are clamped to 0.
      clipLengthFlow.value=clipLength.coerceAtLeast(0L)
      cloneTypeFlow.value=cloneType
    }

    /**
     * Starts a new clone attempt: records the type and scene, cancels an upload still running,
     * checks the file and uploads it. It then either creates at once or waits for the upload to
     * finish. aue is kept in the state and later sent with the create request.
     */
    fun uploadFileCreateCharacter(
        cloneType: CloneTypeEnum,
        characterId: Long,
        tipsId: Int,
        filePath: String,
        duration: Long,
        aue: String
    ) {
        this.cloneType = cloneType
        // Computed from the characterId argument, e.g. 0 gives CREATE_CHARACTER and 42 with
        // TYPE_CLONE_COVER_SONG gives CREATE_MUSIC_COVER_TIMBRE.
        createScene = resolveSceneKey(characterId, cloneType)
        // Re-opens forwardUploadStatus for the upload about to start.
        uploadDone = false
        Logz.tag("dev").d("uploadFileCreateCharacter")

        // 若已有上传中的任务，则取消
        val existingTask = stateFlow.value?.data?.uploadTask
        // Only a task still uploading is cancelled; a finished or failed one is simply replaced in
        // the state below.
        if (existingTask != null && existingTask.uploadStatus == UploadStatus.UPLOADING) {
            UploadFileManager.cancelTask(existingTask.taskId)
        }


          try {
              // An empty path or a missing file ends in FLOW_FAILED with message 001 before
              // sourceTimbreId is touched; showError replaces the whole state.
              if (filePath.isEmpty()) {
                  showError(
                      ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_001)
                  )
                  return
              }
              val file = File(filePath)
              if (!file.exists()) {
                  showError(
                      ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_001)
                  )
                  return
              }

              // Set only after the file checks pass; startCreation and createTimbreCommon read it
              // once the upload is done.
              sourceTimbreId = characterId

              // 启动后台上传任务
              quickLaunch {
                  // A null task means the upload could not be started, which is reported like a
                  // missing file.
                  val uploadTask = UploadFileManager.uploadFilePath(filePath, null) ?: return@quickLaunch showError(
                      ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_001)
                  )
                  // The state is replaced with only the upload, clearing earlier ids, previews and
                  // errors.
                  // The callers hand the source (0 recording, 1 file) as tipsId and the read text's id as duration.
                  stateFlow.value = RepStatus.success(CreateCharacterLocalResult(source = tipsId, readTextId = duration, aue = aue, uploadTask = uploadTask))
                  // The returned task may already be finished; then creation starts at once.
                  // Otherwise the polling loop runs until a callback arrives or a terminal status
                  // is seen.
                  if (uploadTask.uploadStatus == UploadStatus.SUCCESS) {
                      startCreation(uploadTask.taskId)
                  } else {
                      uploadChanged = false
                      loopLocalCheckUploadTask()
                  }
              }

          } catch (e: Throwable) {
              // Errors thrown in this block turn into the same FLOW_FAILED message as a missing
              // file.
              showError(
                  ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_001)
              )
          }

    }

    // 设置演唱音频文件，封装 uploadFileCreateCharacter
    fun setCoverSongFile(
        characterId: Long,
        tipsId: Int,
        filePath: String,
        aue: String
    ) {
        // Cover songs have no read text (id 0).
        uploadFileCreateCharacter(CloneTypeEnum.TYPE_CLONE_COVER_SONG, characterId, tipsId, filePath, 0L, aue)
    }

    /**
     * Shared by the upload callback and the polling loop. It ignores everything once uploadDone is
     * set, and any task that is not the one in the state. Otherwise it writes the new status into
     * that task, then starts creation on success or fails the flow with the network error on FAIL
     * or CANCELED; other statuses change nothing more.
     */
    internal fun forwardUploadStatus(taskId: String, taskStatus: UploadStatus) {
        // 何时进入创建模型环节：上传成功，进入创建模型


        // 如果上传已经完成，则直接返回
        if(uploadDone) return
        val upload = stateFlow.value.data?.uploadTask
        // 如果不是当前任务，则直接返回
        if (upload == null || taskId != upload.taskId) return

         // Writes into the task object the state already holds, without emitting a new state
         // value.
         stateFlow.value.data?.uploadTask?.apply {
             status=taskStatus
         }

        if (upload.uploadStatus == UploadStatus.SUCCESS) {
           startCreation(taskId)
        } else if(upload.uploadStatus == UploadStatus.FAIL || upload.uploadStatus == UploadStatus.CANCELED) {
            // Marks the upload done so a later signal for the same task can neither fail the flow
            // again nor start creation.
            uploadDone = true
            showError(ResourceUtils.getString(com.ralrotec.ivoice.common.R.string.text_network_error_tip))
        }
    }

    /**
     * Setting uploadChanged first lets the polling loop stop at its next check, whatever the
     * status is.
     */
    override fun onStatusChanged(taskId: String, status: UploadStatus) {
        uploadChanged = true
        Logz.tag("CloneCreateCharacterViewModel").i("upload onChange: taskId=$taskId, status=$status")
        forwardUploadStatus(taskId, status)
    }

    /**
     * Progress is not reflected in the state.
     */
    override fun onProgress(taskId: String, progress: Long, total: Long) {

    }

    /**
     * Replaces the state with an empty result; it does not cancel a running upload or either
     * timeout.
     */
    fun resetUploadState() {
        stateFlow.value = RepStatus.success(
            CreateCharacterLocalResult()
        )
    }


    /**
     * 确认克隆创建
     *  materialId 素材id
     *  characterId 角色Id
     */
    fun confirmCloneCreation(materialId: Long, characterId: Long) {

        // The state switches to loading and takes both ids before the request, so a push for this
        // pair is matched while the request runs.
        logDebug("confirmCloneCreation: characterId=$characterId materialId=$materialId")

       val oldData=    stateFlow.value.data
       val newData = oldData?.copy()?:CreateCharacterLocalResult()

            newData.confirmCloneCreationLoading=true
            newData.characterId=characterId
            newData.materialId=materialId

        stateFlow.value = RepStatus.success(newData)

        quickLaunch {
            val rsp = characterClient.confirmCloneCreation(ConfirmCloneCreationRequest(characterId, materialId, createScene))
            // Code 0 confirms the preview, so the flow ends FINAL_CONFIRMED (preview status -3);
            // any other code only clears the loading flag.
            stateFlow.value = RepStatus.success((stateFlow.value.data ?: newData).copy(confirmCloneCreationLoading = false).apply {
                if (rsp.code == 0) {
                    flowStage = CloneCreationStage.FINAL_CONFIRMED
                    previewResult = (previewResult ?: ClonePreviewResultData(0)).copy(status = -3)
                }
            })
            // A failing code shows the response's error toast after the loading flag has been
            // cleared.
            if (rsp.code != 0) rsp.showErrorToast()
            // Runs whatever the code was. An event is posted only for a new positive timbre id,
            // taken from the preview or, failing that, from the type's own timbre id.
            setLastTimbreId(resolvePreviewTimbreId(stateFlow.value.data))
            // This timeout reports an error only if the stage is still PREVIEW_PROCESSING when it
            // fires. After code 0 the stage is FINAL_CONFIRMED, so it has no effect unless a push
            // moves the stage back.
            startCheckClonePreviewResultTimeOut(characterId, materialId)
        }
    }

    /**
     * 确认素材
     *  materialId 素材id
     *  characterId 角色Id
     *  confirmCloneType 类型
     */
    fun confirmMaterial(materialId: Long, characterId: Long, confirmCloneType: CloneTypeEnum

    ) {

        // Sends the confirmation, then waits for the material-check push. The response is not
        // inspected and the state is not touched here, so the timeout can only fire if the state
        // already holds these ids with material status 1.
        logDebug("confirmMaterial \uff1a $characterId  $materialId ")

        // For example, characterId 7 with TYPE_CLONE_TIMBRE sets CREATE_READING_TIMBRE for the
        // later confirm and retry calls.
        val scene = resolveSceneKey(characterId, confirmCloneType)
        createScene = scene

        quickLaunch {
            characterClient.confirmMaterial(ConfirmMaterialRequest(characterId, materialId))
            startCheckMaterialCheckTimeOut(characterId, materialId)
        }

    }

    /**
     * Sets uploadDone first so that a second success signal, from the callback or the poll, cannot
     * send a second create request. All three branches end in createTimbreCommon, which picks the
     * request again from the same fields.
     */
    private fun startCreation(taskId:String){
        uploadDone = true
        if (sourceTimbreId > 0) {
            if (cloneType == CloneTypeEnum.TYPE_CLONE_COVER_SONG) {
                createCoverSongTimbre(taskId)
            }else{
                createCharacterReadingTimbre(taskId)
            }
        }else{
            createNewCharacter(taskId)
        }

    }
    /**
     * 基于角色创建 阅读  视图声音
     */
    private fun createCharacterReadingTimbre( taskId: String) {
        logDebug("createCharacterReadingTimbre \uff1a $taskId")

        createTimbreCommon(taskId)
    }

    /**
     * 基于角色创建 唱歌  视图声音
     */
    private fun createCoverSongTimbre( taskId: String) {
        logDebug("createCoverSongTimbre \uff1a $taskId  ")
        createTimbreCommon(taskId)
    }

    /**
     * 新建角色
     */
    private fun createNewCharacter( taskId: String) {
        logWarn("createNewCharacter \uff1a $taskId")
        createTimbreCommon(taskId
        )
    }

    //  音色创建
    private fun createTimbreCommon(
        taskId: String
    ) {
        // Nothing happens if the state, its upload or the task id has changed since the upload
        // finished.
        val data = stateFlow.value.data ?: return
        val upload = data.uploadTask ?: return
        if(taskId != upload.taskId) return

        // Creation needs a successful upload with a file URL; otherwise message 002 fails the
        // flow.
        if (upload.uploadStatus != UploadStatus.SUCCESS || upload.fileUrl.isEmpty()) {
            showError(
                ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_002)
            )
            return
        }
        quickLaunch {
            // sourceTimbreId 0 or less creates a new character, and a positive id adds a
            // cover-song or reading timbre to it. The reading and new-character requests also
            // carry the read text id.
            val status = when {
                sourceTimbreId <= 0L -> characterClient.createCharacter(CreateCharacterRequest(data.aue, data.readTextId, upload.fileUrl, data.source))
                cloneType ==  CloneTypeEnum.TYPE_CLONE_COVER_SONG ->   characterClient.createCharacterMusicCoverTimbre(CreateCharacterMusicCoverTimbreRequest(sourceTimbreId, upload.fileUrl, data.aue, data.source))
                else -> characterClient.createCharacterReadingTimbre(CreateCharacterReadingTimbreRequest(data.aue, data.readTextId,
                    upload.fileUrl, sourceTimbreId, data.source))
            }
            // Both ids are 0 when the response data is none of the three create responses.
            val (createdCharacterId, createdMaterialId) = createdIds(status.data)

            // 回调保护（防止状态错误）
            if(taskId != stateFlow.value.data?.uploadTask?.taskId) return@quickLaunch
            // updateCreationStatus and the material id write into the snapshot read before the
            // request, which is then emitted as a copy.
            updateCreationStatus(data, status.code, createdCharacterId, status.msg)
            // The created material id is what the material-check and preview pushes are matched
            // against.
            data.materialId = createdMaterialId
            stateFlow.value = RepStatus.success(data.copy())
            if (status.code == 0) {
                // After a successful create, the scene is recomputed from the upload's fields and
                // free-first pricing is refreshed for it. The material-check timeout then starts
                // for the new ids.
                createScene = resolveCreateScene()
                refreshFreePricingConfig()
                startCheckMaterialCheckTimeOut(createdCharacterId, createdMaterialId)
            } else {
                // 创建任务失败
                status.showErrorToast()
            }
        }
    }

    /**
     * Used by the file, upload, creation and timeout failures. Both timeouts are stopped, and the
     * state becomes FLOW_FAILED with the reason while every other field takes its default.
     */
    private fun showError(errorTip: String) {

        previewTimeoutJob?.cancel()
        materialCheckTimeoutJob?.cancel()
        stateFlow.value = RepStatus.success(
                CreateCharacterLocalResult(
                    flowStage = CloneCreationStage.FLOW_FAILED,
                    failReason = errorTip
                )
            )
    }

    /**
     * Routes the two subscribed topics to their handlers. Any exception while reading the JSON is
     * swallowed, which leaves the state unchanged if it happens before the handler emits.
     */
    override fun onPush(biz: String, data: JSONObject?, rawPushData: PushData) {

        val localResult = stateFlow.value.data

        logWarn("onPush biz=$biz, data=$data, rawPushData=$rawPushData materialId=${localResult?.materialId}")
        try {
            when (biz) {
                TIMBRE_MATERIAL_CHECK_RESULT -> {
                    handleMaterialCheckResult(data)
                }

                CLONE_PREVIEW_RESULT -> {
                    handleClonePreviewResult(data)
                }
            }
        } catch (t: Throwable) {
            // 解析失败，忽略
        }
    }


  // 试听结果处理
    private fun handleClonePreviewResult(obj: JSONObject?) {

        // Turns a preview push into a preview stage. The push is ignored unless both characterId
        // and materialId, 0 when absent, equal those in the state.
        if (obj==null) return

        val characterId = when {
            obj.has("characterId") -> obj.getLong("characterId")
            else -> 0L
        }

        val materialId = when {
            obj.has("materialId") -> obj.getLong("materialId")
            else -> 0L
        }

        val data=  stateFlow.value.data
        if(data==null || data.characterId != characterId || data.materialId != materialId) {
            return
        }

        // A missing status counts as processing (-2).
        val status = when {
            obj.has("status") -> obj.getInt("status")
            else -> CLONE_PREVIEW_STATUS_PROCESSING
        }

        
        // 清除超时检查
        if (status == CLONE_PREVIEW_STATUS_SUCCESS || status == CLONE_PREVIEW_STATUS_FAILED) {
            // Only 0 (success) and 3 (failed) end the wait.
            cancelPreviewTimeout()
        }
        
        // 获取试听音频信息
        val previewAudioUrl = when {
            // The URL, timbre id and duration are each read from the first key present in the
            // order shown, and default to empty or 0.
            obj.has("previewAudioUrl") -> obj.optString("previewAudioUrl")
            obj.has("audioUrl") -> obj.optString("audioUrl")
            obj.has("url") -> obj.optString("url")
            else -> ""
        }

        val previewTimbreId = when {
            obj.has("previewTimbreId") -> obj.optLong("previewTimbreId")
            obj.has("timbreId") -> obj.optLong("timbreId")
            else -> 0L
        }

        val durationMs = when {
            obj.has("durationMs") -> obj.optLong("durationMs")
            obj.has("duration") -> obj.optLong("duration")
            else -> 0L
        }

        val failReason = when {
            obj.has("failReason") -> obj.optString("failReason")
            else -> ""
        }

        Logz.tag("CloneCreateCharacterViewModel").i("handleClonePreviewResult: characterId=$characterId, materialId=$materialId, status=$status, previewAudioUrl=$previewAudioUrl, previewTimbreId=$previewTimbreId, durationMs=$durationMs, failReason=$failReason")

        val newData = data.copy()
            newData.characterId=characterId
            newData.materialId=materialId
            newData.failReason = null
            // Any status other than 0 or 3 is shown as PREVIEW_PROCESSING and stored as -2; for
            // example, status 1 yields PREVIEW_PROCESSING with status -2.
            newData.flowStage = when (status) {
                CLONE_PREVIEW_STATUS_SUCCESS -> CloneCreationStage.PREVIEW_SUCCESS
                CLONE_PREVIEW_STATUS_FAILED -> CloneCreationStage.PREVIEW_FAILED
                else -> CloneCreationStage.PREVIEW_PROCESSING
            }
            newData.previewResult =     ClonePreviewResultData(
                status = when (status) {
                    CLONE_PREVIEW_STATUS_SUCCESS -> CLONE_PREVIEW_STATUS_SUCCESS
                    CLONE_PREVIEW_STATUS_FAILED -> CLONE_PREVIEW_STATUS_FAILED
                    else -> CLONE_PREVIEW_STATUS_PROCESSING
                },
                previewAudioUrl = previewAudioUrl,
                previewTimbreId = previewTimbreId,
                durationMs = durationMs,
                failReason = failReason.takeIf { it.isNotBlank() }
            )
            // The preview result replaces the create result, which is cleared.
            newData.createCharacterResult = null


        stateFlow.value = RepStatus.success(newData)

        // The material check is over once a preview push arrives.
        cancelMaterialTimeout()

        // Each non-final push restarts the 180000 ms window; for example, pushes at 0 s and 120 s
        // move the deadline to 300 s.
        if (status != CLONE_PREVIEW_STATUS_SUCCESS && status != CLONE_PREVIEW_STATUS_FAILED) {
            startCheckClonePreviewResultTimeOut(characterId, materialId)
        }
    }

    /**
     * 处理素材检测结果推送
     */
    private fun handleMaterialCheckResult(data: JSONObject?) {

        // Turns a material-check push into a material or preview stage, after the same id match as
        // the preview handler.
        if (data == null) return

        val characterId = when {
            data.has("characterId") -> data.getLong("characterId")
            else -> 0L
        }

        val materialId = when {
            data.has("materialId") -> data.getLong("materialId")
            else -> 0L
        }

        logDebug("handleMaterialCheckResult characterId=$characterId, materialId=$materialId")

        // 验证当前检查任务
        val  stateFlowData = stateFlow.value.data

        if(stateFlowData==null || stateFlowData.characterId != characterId || stateFlowData.materialId != materialId) {
            return
        }

        // 解析 materialStatus
        val materialStatusData = when {
            // A missing materialStatus counts as 1, still checking.
            data.has("materialStatus") -> data.getInt("materialStatus")
            else -> 1
        }

        // 解析检查结果列表
        val checkResultsList = try {
            // materialCheckResult holds a JSON array as a string. Invalid JSON is logged, and any
            // failure yields an empty list rather than dropping the push.
            val checkResultStr = if (data.has("materialCheckResult")) {
                data.getString("materialCheckResult")
            } else {
                ""
            }
            if (checkResultStr.isNotEmpty()) {
                val parsed: List<MaterialCheckResultItem>? = try {
                    GsonHolder.gson.fromJson<List<MaterialCheckResultItem>>(
                        checkResultStr,
                        object : TypeToken<List<MaterialCheckResultItem>>() {}.type
                    )
                } catch (e: JsonSyntaxException) {
                    LogUtil.logErrorWithTag("Gson.fromJsonOrNull", "fail to parse json", e)
                    null
                }
                parsed ?: emptyList()
            } else emptyList()
        } catch (e: Throwable) {
            emptyList()
        }

        logDebug("handleMaterialCheckResult: characterId=$characterId, materialId=$materialId materialStatusData=$materialStatusData  ")

        val newData = stateFlowData.copy()

            newData.failReason =null
            // Sub-results keep their status and get a non-null message.
            newData.materialResult =MaterialCheckResultData(materialStatusData, null, checkResultsList.map { MaterialCheckSubResultData(it.status, it.message.orEmpty()) })

            if(materialStatusData== 0){
                // 素材审核通过，初始化预览状态
                newData.flowStage =CloneCreationStage.PREVIEW_PROCESSING
                // Status 0 (passed) moves straight to waiting for the preview, with a processing
                // preview result.
                newData.previewResult =ClonePreviewResultData(CLONE_PREVIEW_STATUS_PROCESSING)
                newData.createCharacterResult =null
            }else{
                // 1 is checking, 2 a warning, 3 and 4 not passed, and anything else IDLE; none of
                // these keeps a preview result.
                newData.flowStage = when (materialStatusData) {
                    1 -> CloneCreationStage.MATERIAL_CHECKING
                    2 -> CloneCreationStage.MATERIAL_WARNING
                    3, 4 -> CloneCreationStage.MATERIAL_NOT_PASS
                    else -> CloneCreationStage.IDLE
                }
                newData.previewResult =null
            }

            newData.characterId =characterId
            newData.materialId =materialId

        stateFlow.value =RepStatus.success(newData)


        // 素材检查已出结果：取消素材检查超时；审核通过则启动试听超时
        if (materialStatusData != 1) {
            // Status 1 leaves the timers untouched, so the material timeout keeps running. Status
            // 0 swaps it for the preview timeout, and any other status stops both.
            cancelMaterialTimeout()
            if (materialStatusData == 0){
                startCheckClonePreviewResultTimeOut(characterId, materialId)
            } else {
                cancelPreviewTimeout()
            }
        }

        // 校验不通过，提示相关报错信息
        if (materialStatusData == 3) {
            // Only status 3 shows its failReason, and only when it is non-empty; status 4 gives no
            // toast. This runs after the state was emitted, so a bad failReason value, thrown and
            // swallowed in onPush, loses only the toast.
            val failReason = when {
                data.has("failReason") -> data.getString("failReason")
                else -> ""
            }

            Logz.tag("CloneCreateCharacterViewModel").i("handleMaterialCheckResult: characterId=$characterId, materialId=$materialId failReason=$failReason  ")

            if (failReason.isNotEmpty()) {
                ToastUtils.showShortSafe(AppContextHolder.getContext(), failReason)
            }
        }

    }

    /**
     * 取消试听超时检查
     */
    private fun cancelPreviewTimeout() {
        previewTimeoutJob?.cancel()
        previewTimeoutJob = null
    }

    /**
     * 取消素材检查超时检查
     */
    private fun cancelMaterialTimeout() {
        materialCheckTimeoutJob?.cancel()
        materialCheckTimeoutJob = null
    }

    /**
     * 启动试听超时检测（3 分钟无 push 则显示报错）
     */
    private fun startCheckClonePreviewResultTimeOut(characterId: Long, materialId: Long) {

        // Entering the preview wait ends the material wait, and a running preview timer is
        // replaced rather than stacked.
        cancelMaterialTimeout()
        previewTimeoutJob?.cancel()

        // After 180000 ms it fails the flow with message 004, but only if the state still holds
        // the same ids and is still PREVIEW_PROCESSING. A newer attempt or a final push in the
        // meantime makes it do nothing.
        previewTimeoutJob = viewModelScope.launch(Dispatchers.Main) {
            delay(CLONE_PREVIEW_PUSH_TIMEOUT_MS)

            val data =stateFlow.value.data

            // 再次验证
            if (data != null && data.characterId == characterId && data.materialId == materialId) {
                if (data.flowStage == CloneCreationStage.PREVIEW_PROCESSING) {
                    // 超时，显示报错弹窗
                    showError(ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_004))
                    cancelPreviewTimeout()
                }
            }
        }
    }

    /**
     * 启动素材检查超时检测（limit 秒后，如果还是进行中，显示报错弹窗）
     */
    private fun startCheckMaterialCheckTimeOut(characterId: Long, materialId: Long) {

        // Unlike the preview timer, starting this one leaves any running preview timer alone.
        materialCheckTimeoutJob?.cancel()

        materialCheckTimeoutJob = viewModelScope.launch(Dispatchers.Main) {
            // getDetectLimit is taken as seconds, e.g. 60 gives a 60000 ms wait.
            val limitMs = MaterialCheckResultManager.getDetectLimit() * 1000L
            delay(limitMs)

            val data =stateFlow.value.data

            // 再次验证
            if (data != null && data.characterId == characterId && data.materialId == materialId) {
                // Status still 1 for the same ids after the limit means no result came, so the
                // flow fails with message 004.
                if (data.materialResult?.materialStatus == 1) {
                    // 超时，显示报错弹窗
                    showError(ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_004))
                    cancelMaterialTimeout()
                }
            }
        }
    }

    /**
     * 主动重试试听
     */
    fun retryClonePreview(materialId: Long, characterId: Long) {
        // Shows PREVIEW_PROCESSING with a loading flag and the two ids at once, then sends the
        // retry with the preview timbre id and current scene and clears the flag on the latest
        // state. The response is not checked; the restarted timeout reports the error if no final
        // push arrives within 180000 ms.
        logDebug("retryClonePreview: characterId=$characterId materialId=$materialId")

        val data =stateFlow.value.data

        val newData = data?.copy()?:CreateCharacterLocalResult()
        newData.retryClonePreviewLoading =true
        newData.flowStage = CloneCreationStage.PREVIEW_PROCESSING
        newData.characterId =characterId
        newData.materialId =materialId

        stateFlow.value = RepStatus.success(newData)

        quickLaunch {
            characterClient.retryClonePreview(RetryClonePreviewRequest(characterId, materialId, resolvePreviewTimbreId(newData), createScene))
            stateFlow.value = RepStatus.success((stateFlow.value.data ?: newData).copy().apply { retryClonePreviewLoading = false })
            // 启动超时检测
            startCheckClonePreviewResultTimeOut(characterId, materialId)
        }
    }

    private fun updateCreationStatus(data: CreateCharacterLocalResult, code: Int, characterId: Long, message: String) {
        // This mutates the passed object; the caller emits a copy afterwards. The status is the
        // character's (0 made, 1 in the making, 2 failed), not the response code: a created
        // character waits for its material check and preview.
        data.createCharacterResult = CreateCharacterResultData(if (code == 0) 1 else 2, characterId, message)
        // A made character's material is checked next: that stage, with the "checking" result that the
        // check's timeout looks for.
        if (code == 0) {
            data.flowStage = CloneCreationStage.MATERIAL_CHECKING
            data.materialResult = MaterialCheckResultData(1, null, MaterialCheckResultManager.getDetectingList())
        }
        // The id comes from createdIds, so it becomes 0 when the response carries no recognised
        // data.
        data.characterId = characterId
    }

    /**
     * A positive preview timbre id wins. Otherwise the ViewModel's cloneType picks
     * musicCoverTimbreId or readingTimbreId, and null data gives 0. For example, previewTimbreId 0
     * with a cover-song type and musicCoverTimbreId 55 gives 55.
     */
    private fun resolvePreviewTimbreId(data: CreateCharacterLocalResult?): Long {
        val previewTimbreId = data?.previewResult?.previewTimbreId ?: 0L
        return if (previewTimbreId > 0L) {
            Logz.tag("CloneCreateCharacterViewModel").i("resolvePreviewTimbreId(previewTimbreId): ${data?.previewResult?.previewTimbreId}")
            data?.previewResult?.previewTimbreId ?: 0L
        } else if (cloneType == CloneTypeEnum.TYPE_CLONE_COVER_SONG) {
            Logz.tag("CloneCreateCharacterViewModel").i("resolvePreviewTimbreId(musicCoverTimbreId): ${data?.musicCoverTimbreId ?: 0L}")
            data?.musicCoverTimbreId  ?:0L
        } else {
            Logz.tag("CloneCreateCharacterViewModel").i("resolvePreviewTimbreId(readingTimbreId): ${data?.readingTimbreId ?: 0L}")
            data?.readingTimbreId ?: 0L
        }
    }

    /**
     * 每秒检查本地上传任务状态，直到收到上传状态回调
     */
    private fun loopLocalCheckUploadTask(){
        // Only one poll runs at a time.
        localCheckJob?.cancel()

        // Waits on IO and reads the state on Main every second, starting one second in. It stops
        // once a callback has set uploadChanged, or once the task shows SUCCESS, FAIL or CANCELED,
        // which it forwards like a callback.
        localCheckJob = viewModelScope.launch(Dispatchers.IO) {
            // A callback that arrived before the job started makes the poll unnecessary.
            if (uploadChanged) return@launch
            delay(1000L)
            while (true) {
                var handled = false
                withContext(Dispatchers.Main) {
                    val upload = stateFlow.value.data?.uploadTask
                    if (upload != null && (upload.uploadStatus == UploadStatus.SUCCESS ||
                            upload.uploadStatus == UploadStatus.FAIL ||
                            upload.uploadStatus == UploadStatus.CANCELED)
                    ) {
                        handled = true
                        forwardUploadStatus(upload.taskId, upload.uploadStatus)
                    }
                }
                if (uploadChanged || handled) return@launch
                delay(1000L)
            }
        }
    }

    /**
     * 记录当前音色 ID，变化时发送事件
     */
    private fun setLastTimbreId(timbreId: Long) {
        // For example, ids 0, 12, 12, 15 post two events, for 12 and 15; the event itself carries
        // no id.
        if (timbreId > 0 && timbreId != lastTimbreId) {
            lastTimbreId = timbreId
            EventBus.getDefault().post(CloneTimbreSuccessEventBus())
        }
    }

    /**
     * 刷新免费首次消耗配置
     */
    private fun refreshFreePricingConfig(scene: String = createScene) {
        // The default scene is read at call time, so it follows the latest createScene.
        FreeFirstPricingConfigRefresher.refreshIfNeeded(viewModelScope, scene)
    }

    /**
     * Zero or negative ids mean a new character whatever the type; used for pricing, the upload
     * and confirmMaterial.
     */
    private fun resolveSceneKey(characterId: Long, cloneType: CloneTypeEnum): String = when {
        characterId <= 0L -> "CREATE_CHARACTER"
        cloneType ==  CloneTypeEnum.TYPE_CLONE_COVER_SONG -> "CREATE_MUSIC_COVER_TIMBRE"
        else -> "CREATE_READING_TIMBRE"
    }

    /**
     * Same mapping as resolveSceneKey, but from the fields of the latest upload.
     */
    private fun resolveCreateScene(): String = if (sourceTimbreId <= 0L) {
        "CREATE_CHARACTER"
    } else {
        // With no else branch, this when must cover every CloneTypeEnum value, so a new constant
        // needs a branch here.
        when (cloneType) {
            CloneTypeEnum.TYPE_CLONE_COVER_SONG -> "CREATE_MUSIC_COVER_TIMBRE"
            CloneTypeEnum.TYPE_CLONE_TIMBRE -> "CREATE_READING_TIMBRE"
        }
    }

    /** The character and material ids that a create response carries, 0 where it carries none. */
    private fun createdIds(data: Any?): Pair<Long, Long> = when (data) {
        is CreateCharacterResponse -> data.characterId to data.materialId
        is CreateCharacterReadingTimbreResponse -> data.characterId to data.materialId
        is CreateCharacterMusicCoverTimbreResponse -> data.characterId to data.materialId
        else -> 0L to 0L
    }

    companion object {
        /**
         * Push topics, subscribed in init and dispatched in onPush.
         */
        private const val TIMBRE_MATERIAL_CHECK_RESULT = "TIMBRE_MATERIAL_CHECK_RESULT"
        private const val CLONE_PREVIEW_RESULT = "CLONE_PREVIEW_RESULT"
        /**
         * Preview statuses in push data; confirmCloneCreation additionally stores -3 for a
         * confirmed preview.
         */
        private const val CLONE_PREVIEW_STATUS_SUCCESS = 0
        private const val CLONE_PREVIEW_STATUS_FAILED = 3
        private const val CLONE_PREVIEW_STATUS_PROCESSING = -2
        /**
         * Three minutes.
         */
        private const val CLONE_PREVIEW_PUSH_TIMEOUT_MS = 180000L
    }
}
