/*
 * Drives the import of one document at a time for text extraction: PDF files are uploaded through
 * UploadFileManager, checked against quota and submitted to the extraction service, while text
 * files are read and saved locally with no upload. The single current entity lives in
 * fileLiveData, and state changes are published through setLiveData, which also posts a finish
 * event (and, for text files, a notification) the first time a file hash reaches status 0 or 3.
 * Upload completion arrives either through the UploadListener callbacks or, when the task was
 * still running at start, through a one-second polling loop; both end in innerOnChange and then
 * submitExtraction. After submission, results come from a two-second polling loop or from a push
 * whose id matches the entity's extractTaskId. The listener, push subscription and logout callback
 * registered in init are removed again in onCleared.
 */
package com.ralrotec.ivoice.viewmodel

import callback.ClickAction
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppContextHolder
import app.common.ResourceUtils
import viewmodel.RepositoryViewModel
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.FilesActivity
import com.ralrotec.ivoice.common.business.event.ExtractionFinishedEvent
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.common.utils.UploadListener
import com.ralrotec.ivoice.files.database.model.FileType
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.sdk.notification.NotificationHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import org.greenrobot.eventbus.EventBus
import app.media.task.ExtractionFileEntity
import extraction.FileUploadStatus
import fm.lizhi.ralrotec.content.idl.extract.request.CheckQuotaRequest
import fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * 文件提取 ViewModel
 */
class HomeExtractionFileViewModel : RepositoryViewModel(), UploadListener, PushManager.PushListener {

    /**
     * Holds the one file currently being imported; hasActiveUpload reads it to refuse a second
     * import, and the logout callback sets it to null.
     */
    val fileLiveData: MutableLiveData<ExtractionFileEntity> by lazy {
        MutableLiveData()
    }

    /**
     * Created on first use by reflectively instantiating the client and passing it through
     * IdlRequestConfig; the `!!` throws if applyConfig returns null.
     */
    val extractClient: ExtractIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(ExtractIdlServiceClient::class.java.newInstance())!!
    }

    companion object {
        private const val TAG = "HomeExtractionFileViewModel"
        /**
         * Push biz key subscribed in init and compared in onPush; pushes with any other key are
         * ignored.
         */
        private const val PUSH_TEXT_EXTRACTION_RESULT_MSG = "TEXT_EXTRACTION_RESULT_MSG"
    }

    //提交上传任务信息
    var uploadTask: UploadTask? = null

    /**
     * Job started by the latest matching push; a new push cancels it before launching its own
     * publish.
     */
    private var pushJob: Job? = null


    //上传任务是否完成
    @Volatile
    private var uploadDone: Boolean = false

    /**
     * Polling job from loopLocalCheckUploadTask; cancelled by any status callback, by a new poll
     * and in onCleared.
     */
    private var loopJob: Job? = null

    //提交的任务，避免多次提交
    @Volatile
    private var submittedTaskId: String? = null

    /**
     * Runs on the main scope because LiveData.value may only be set there; with no current file,
     * hasActiveUpload returns false and a new import can start.
     */
    private val logoutCallback = ClickAction {
        viewModelScope.launch {
            fileLiveData.value = null
        }
    }

    /**
     * Every registration made here is undone in onCleared, so the view model stops receiving
     * upload and push callbacks once cleared.
     */
    init {
        UploadFileManager.addListener(this)
        NetworkManager.instance.subscribe(PUSH_TEXT_EXTRACTION_RESULT_MSG, this)
        viewModelScope.launch {
            BaseExtractionFileHelper.resetUnfinishedRecords()
        }
        CommonUserAppLike.getUserProvider().addLogoutCallback(logoutCallback)
    }


    /**
     * 上传 PDF / Word文件前的字数检测
     */
    suspend fun checkQuota(contentType: Int, fileWordCount: Int): Boolean {
        // The response is handed to showResponseMessage whatever its code; only code 0 counts as
        // allowed, any other code returns false.
        val request = CheckQuotaRequest(contentType, fileWordCount)
        val response = extractClient.checkQuota(request)
        CommonUtils.showResponseMessage(response)
        return response.code == 0
    }

    /**
     * 导入Pdf文件
     */
    fun extractionPdfFile(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        // Only one import at a time: the request is dropped with a toast when the current entity
        // reports an active upload or isExtractionDone.
        if (hasActiveUpload()) {
            Logz.tag(TAG).i(ResourceUtils.getString(R.string.str_extract_not_allow_upload_log))
            showToast(R.string.str_extract_not_allow_upload)
            return
        }
        // Clears the duplicate-submission guard so the new upload task id can be submitted even if
        // it equals the previous one.
        clearSubmittedTaskId()
        viewModelScope.launch {
            // The count limit is read on the IO dispatcher; when reached, no entity is created and
            // nothing is uploaded.
            val isLimit = withContext(Dispatchers.IO) {
                BaseExtractionFileHelper.isLimitCount()
            }
            if (isLimit) {
                showToast(R.string.str_extract_file_exceed_limit)
                return@launch
            }
            val dbCache = withContext(Dispatchers.IO) {
                BaseExtractionFileHelper.getExtractRecordByHash(fileHash)
            }
            if (dbCache != null) {
                val srcTempContentPath = dbCache.srcTempContentPath
                // A record with the same hash blocks the import only when its status is 0 and its
                // saved content file exists and is non-empty; a status-0 record whose file is
                // missing or empty lets the file be imported again.
                val isDbRecordInProcess =
                    dbCache.extractStatus == 0 && !srcTempContentPath.isNullOrEmpty() && File(
                        srcTempContentPath
                    ).exists() && File(srcTempContentPath).length() > 0
                if (isDbRecordInProcess) {
                    showToast(R.string.str_extract_file_already_extracted)
                    return@launch
                }
            }
            // The entity starts with extractStatus -1, so publishing it never fires the finish
            // event, which needs 0 or 3.
            val extractionFileEntity = ExtractionFileEntity(
                fileHash = fileHash,
                fileName = fileName,
                fileType = FileType.PDF.type,
                fileUri = fileUri.toString(),
                fileSize = fileSize,
                lastModifiedTime = System.currentTimeMillis(),
                extractStatus = -1
            )
            // A fixed word count of 1 is sent; on false the import just ends, since checkQuota has
            // already passed the response to showResponseMessage.
            val isLimitCount = checkQuota(extractionFileEntity.contentType, 1)
            if (!isLimitCount) {
                return@launch
            }
            // Removing the hash lets a re-import of the same file fire a fresh finish event.
            notifiedTaskIds.remove(fileHash)
            // A null task means the upload could not start; otherwise the task can come back in
            // any status, so the branches below handle success, fail or cancel, and still running.
            val uploadTaskTemp = UploadFileManager.uploadUri(
                uri = fileUri, mimeType = null
            )
            if (uploadTaskTemp == null) {
                showToast(R.string.str_file_upload_fail)
                return@launch
            }
            uploadTask = uploadTaskTemp
            // Stored on the entity so innerOnChange and submitExtraction ignore callbacks and ids
            // from other upload tasks.
            extractionFileEntity.uploadTaskId = uploadTask?.taskId ?: ""
            Logz.tag(TAG).i("extractionPdfFile: uploadTaskId=${uploadTaskTemp.taskId} uploadStatus=${uploadTaskTemp.status} ")
            if (uploadTaskTemp.status == UploadStatus.SUCCESS) {
                // On immediate success the task's tag is taken as the remote path;
                // submitExtraction fails the entity if this path is empty.
                extractionFileEntity.uploadPath = uploadTask?.tag ?: ""
                Logz.tag(TAG).i("extractionPdfFile(SUCCESS): uploadTaskId=${uploadTaskTemp.taskId} uploadPath=${extractionFileEntity.uploadPath} ")
                setLiveData(extractionFileEntity)
                Logz.tag("debug").i("extractionPdfFile")
                submitExtraction(extractionFileEntity.uploadTaskId)
            } else if (uploadTaskTemp.status == UploadStatus.FAIL || uploadTaskTemp.status == UploadStatus.CANCELED) {
                // Marks extraction status 3 with the upload-failure text and writes it to the
                // database.
                setFailStatusAndPostValue(
                    extractionFileEntity, ResourceUtils.getString(R.string.text_upload_fail), true
                )
            } else {
                // Reset before polling so the loop runs until onStatusChanged sets it or the poll
                // itself sees a final task status; uploadStatus 3 is shown meanwhile.
                uploadDone = false
                extractionFileEntity.uploadStatus = 3
                setLiveData(extractionFileEntity)
                loopLocalCheckUploadTask()
            }
        }
    }

    /**
     * 导入文本文件
     */
    fun extractionTxtFile(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        if (hasActiveUpload()) {
            Logz.tag(TAG).i(ResourceUtils.getString(R.string.str_extract_not_allow_upload_log))
            showToast(R.string.str_extract_not_allow_upload)
            return
        }
        // Text files skip the duplicate-submission reset and the quota check, since nothing is
        // uploaded or submitted.
        viewModelScope.launch {
            val isLimit = withContext(Dispatchers.IO) {
                BaseExtractionFileHelper.isLimitCount()
            }
            if (isLimit) {
                showToast(R.string.str_extract_file_exceed_limit)
                return@launch
            }
            val dbCache = withContext(Dispatchers.IO) {
                BaseExtractionFileHelper.getExtractRecordByHash(fileHash)
            }
            if (dbCache != null) {
                val srcTempContentPath = dbCache.srcTempContentPath
                val isDbRecordInProcess =
                    dbCache.extractStatus == 0 && !srcTempContentPath.isNullOrEmpty() && File(
                        srcTempContentPath
                    ).exists() && File(srcTempContentPath).length() > 0
                if (isDbRecordInProcess) {
                    showToast(R.string.str_extract_file_already_extracted)
                    return@launch
                }
            }
            // The entity starts with uploadStatus 6 and extractStatus 2 and is inserted before the
            // content is read, so each failure below updates an existing row.
            val extractionFile = ExtractionFileEntity(
                fileHash = fileHash,
                fileName = fileName,
                fileType = FileType.TXT.type,
                fileUri = fileUri.toString(),
                fileSize = fileSize,
                lastModifiedTime = System.currentTimeMillis(),
                extractStatus = 2,
                uploadStatus = 6,
            )

            setLiveData(extractionFile)
            BaseExtractionFileHelper.insertDb(extractionFile)
            // Clearing the hash lets this import fire its own finish event even if the same file
            // was imported before.
            notifiedTaskIds.remove(extractionFile.fileHash)
            val mContent =
                withContext(Dispatchers.IO) { FilePickerUtils.readTextFromUri(fileUri) }
            // An empty read marks extraction status 3, writes it, records a failed import and
            // stops.
            if (mContent.isEmpty()) {
                Logz.tag(TAG).i(ResourceUtils.getString(R.string.str_extract_txt_read_empty))
                setFailStatusAndPostValue(
                    extractionFile, ResourceUtils.getString(R.string.str_extract_file_extract_fail)
                )
                BaseExtractionFileHelper.trackImportResult(false, extractionFile.fileType, fileSize)
                return@launch
            }
            // The saved file's path becomes srcTempContentPath, which the duplicate check at the
            // start of each import tests for existence and size.
            val filePath = withContext(Dispatchers.IO) {
                FilePickerUtils.saveFileMdByFileUri(
                    fileName, mContent
                )
            }
            if (filePath.isEmpty()) {
                Logz.tag(TAG).i(ResourceUtils.getString(R.string.str_extract_txt_save_empty))
                setFailStatusAndPostValue(
                    extractionFile, ResourceUtils.getString(R.string.str_extract_file_extract_fail)
                )
                BaseExtractionFileHelper.trackImportResult(false, extractionFile.fileType, fileSize)
                return@launch
            }
            notifiedTaskIds.remove(extractionFile.fileHash)
            // Reached only with a non-empty path, so the preview is always built from the full
            // content.
            val simpleContent = if (filePath.isNotEmpty()) {
                FilePickerUtils.getNMarkdownBuilder(mContent)
            } else ""
            // Setting status 0 and then publishing fires the finish event and the text-file
            // notification once for this hash.
            extractionFile.extractStatus = 0
            extractionFile.simpleContent = simpleContent
            extractionFile.srcTempContentPath = filePath
            BaseExtractionFileHelper.updateDb(extractionFile)
            BaseExtractionFileHelper.trackImportResult(true, extractionFile.fileType, fileSize)
            setLiveData(extractionFile)
        }
    }

    /**
     * 加载 PDF 文档
     */
    private suspend fun loadPdfDocument(filePath: String): String {
        withContext(Dispatchers.Main) {
            // 先切回主线程
        }
        // Returns the page count of the file as text; callers pass the entity's fileUri string and
        // use the result as the module field of the upload event.
        return withContext(Dispatchers.IO) {
            FilePickerUtils.getPdfPageCount(filePath).toString()
        }
    }

    /**
     * 开始轮询检查解析状态
     */
    private fun startExtractionRecord() {
        // Captures the current entity once; with extractTaskId 0 nothing runs. Each round waits 2
        // seconds and fetches the remote record, and the loop continues only while that captured
        // entity keeps a positive task id and status 1 or 2.
        viewModelScope.launch {
            val entity = fileLiveData.value ?: return@launch
            if (entity.extractTaskId == 0L) return@launch
            do {
                if (entity.extractTaskId > 0 && (entity.extractStatus == 1 || entity.extractStatus == 2)) {
                    delay(2000)
                    getExtractRecordService()
                } else {
                    return@launch
                }
            } while (entity.extractTaskId > 0 && (entity.extractStatus == 1 || entity.extractStatus == 2))
        }
    }

    /**
     * 远程检查解析记录
     */
    private suspend fun getExtractRecordService() {
        // Reads whichever entity is current at call time, not the one captured by the polling
        // loop, and publishes the helper's returned entity, which can fire the finish event.
        val extractionFile = fileLiveData.value ?: return
        if (extractionFile.extractTaskId == 0L) return
        val result = BaseExtractionFileHelper.getExtractRecord(extractClient, extractionFile)
        setLiveData(result)
    }

    /**
     * 数据返回处理
     */
    private suspend fun setLiveData(extractionFile: ExtractionFileEntity) {
        // LiveData.value must be set on the main thread, so callers on IO are switched here.
        withContext(Dispatchers.Main) {
            fileLiveData.value = extractionFile
            // Notifies once per file hash: the first publish with status 0 or 3 records the hash
            // and posts an ExtractionFinishedEvent whose success flag is status 0; later publishes
            // for that hash stay silent until an import removes it again.
            if (!notifiedTaskIds.contains(extractionFile.fileHash) && (extractionFile.extractStatus == 0 || extractionFile.extractStatus == 3)) {
                notifiedTaskIds.add(extractionFile.fileHash)
                EventBus.getDefault().post(ExtractionFinishedEvent(extractionFile.extractStatus == 0, extractionFile.fileName))
                if (extractionFile.fileType == FileType.TXT.type) {
                    // The PendingIntent to FilesActivity is built only when a top activity exists;
                    // otherwise null is passed to sendNotification.
                    val pendingIntent = ActivityTaskManager.getInstance().topActivity?.let {
                        val intent = Intent(it, FilesActivity::class.java)
                        PendingIntent.getActivity(
                            ActivityTaskManager.getInstance().topActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                                    PendingIntent.FLAG_IMMUTABLE
                        )
                    }
                    val title = ResourceUtils.getString(R.string.ralrotec_file_extract_notify_title)
                    // Example: status 0 for "a.txt" gives 《a.txt》 followed by the success text;
                    // any other status here (3) uses the failure text.
                    val content =
                        "《${extractionFile.fileName}》${if (extractionFile.extractStatus == 0) AppContextHolder.getContext().getString(R.string.text_ralrotec_files_extract_success) else AppContextHolder.getContext().getString(R.string.text_ralrotec_files_extract_fail)}"
                    NotificationHelper.sendNotification(title, content, pendingIntent)
                }

            }
        }
    }

    /**
     * Holds file hashes, not upload or extraction task ids; read and changed on the main thread.
     */
    val notifiedTaskIds = ArrayList<String>()


    /**
     * 上传状态变化回调
     */
    override fun onStatusChanged(taskId: String, status: UploadStatus) {
        // Any status callback ends local polling, since the listener now delivers the status;
        // whether it belongs to the current task is decided in innerOnChange.
        uploadDone = true
        loopJob?.cancel()
        loopJob = null
        Logz.tag(TAG).i("onChange: taskId=$taskId, status=$status")
        innerOnChange(taskId, status)
    }

    private fun innerOnChange(taskId: String, status: UploadStatus) {
        Logz.tag(TAG).i("innerOnChange: taskId=$taskId, status=$status")
        // An empty taskId means the call came from the polling loop, so the stored uploadTask
        // supplies id and status; otherwise the callback's id must equal the entity's
        // uploadTaskId.
        val actualTaskId = if (taskId.isEmpty()) uploadTask?.taskId ?: "" else taskId
        if (actualTaskId.isEmpty()) return
        fileLiveData.value?.let {
            if (taskId.isNotEmpty()) {
                if (taskId != it.uploadTaskId) return
                it.uploadStatus = FileUploadStatus.fromName(status.name)
            } else {
                uploadTask?.let { task ->
                    if (task.taskId != it.uploadTaskId) return
                    it.uploadStatus = FileUploadStatus.fromName(task.status.name)
                }
            }
            // Upload status 6 submits the extraction and tracks a success event; 4 and 5 are both
            // stored as 5 and fail the entity; any other status only updates uploadStatus.
            if (it.uploadStatus == 6) {
                submitExtraction(actualTaskId)
                viewModelScope.launch {
                    val module = loadPdfDocument(it.fileUri)
                    EventTracker.sendEvent(
                        eventCode = "RB2025080701",
                        eventId = "上传文件",
                        module = module,
                        fileType = it.fileType,
                        fileName = it.fileName,
                        fileSize = it.fileSize.toString(),
                        status = "成功"
                    )
                }
            } else if (it.uploadStatus == 5 || it.uploadStatus == 4) {
                it.uploadStatus = 5
                viewModelScope.launch {
                    setFailStatusAndPostValue(
                        it, ResourceUtils.getString(R.string.text_upload_fail)
                    )
                    val module = loadPdfDocument(it.fileUri)
                    EventTracker.sendEvent(
                        eventCode = "RB2025080701",
                        eventId = "上传文件",
                        module = module,
                        fileType = it.fileType,
                        fileName = it.fileName,
                        fileSize = it.fileSize.toString(),
                        status = "失败"
                    )
                }
            }
        }
    }

    /**
     * 提交解析
     */
    private fun submitExtraction(taskId: String) {
        // Returns early for an empty id or the id already submitted, so the immediate-success path
        // and a later callback for the same task submit only once.
        if (!markTaskSubmitted(taskId)) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            val extractionFile = fileLiveData.value
            // A task id that no longer matches the current entity is ignored, for example after
            // logout cleared it.
            if (extractionFile == null || taskId != extractionFile.uploadTaskId) {
                return@launch
            }
            val uploadPath = extractionFile.uploadPath
            // Without a remote path the entity gets upload status 5 and a failure reason but no
            // extraction status 3, and nothing is sent.
            if (uploadPath.isNullOrEmpty()) {
                extractionFile.uploadStatus = 5
                extractionFile.failReason = ResourceUtils.getString(R.string.str_file_upload_fail)
                setLiveData(extractionFile)
                return@launch
            }
            Logz.tag("UploadFileManager").i("submitExtraction:taskId=$taskId, uploadPath:${extractionFile.uploadPath}")
            // Published and inserted before the network call so the pending state is visible and
            // stored even if the request takes time.
            extractionFile.uploadStatus = 6
            extractionFile.extractStatus = 2
            setLiveData(extractionFile)
            BaseExtractionFileHelper.insertDb(extractionFile)
            notifiedTaskIds.remove(extractionFile.fileHash)
            // startExtractionRecord only launches a coroutine in viewModelScope, so this block
            // returns right after the submit request.
            withContext(Dispatchers.IO) {
                BaseExtractionFileHelper.submitExtraction(extractClient, extractionFile)
                startExtractionRecord()
            }
            // Publishes again so changes the helper made to the entity reach observers.
            setLiveData(extractionFile)
        }
    }

    /**
     * The first progress callback for the current task with a non-empty tag fills in a missing
     * uploadPath; postValue is used so this works off the main thread.
     */
    override fun onProgress(taskId: String, progress: Long, total: Long) {
        uploadTask?.let { task ->
            val current = fileLiveData.value
            if (taskId == task.taskId && task.tag.isNotEmpty()) {
                if (current?.uploadPath.isNullOrEmpty()) {
                    current?.uploadPath = task.tag
                    fileLiveData.postValue(current)
                    Logz.tag(TAG).i("onProgress:taskId=$taskId, ${current?.uploadPath}")
                }
            }
        }
    }

    /**
     * 数据异常处理
     */
    private suspend fun setFailStatusAndPostValue(
        extractionFile: ExtractionFileEntity, failReason: String?, isUdate: Boolean = true
    ) {
        // Status 3 marks failure; passing isUdate false skips the database write, and setLiveData
        // then fires the finish event once for the hash.
        extractionFile.extractStatus = 3
        extractionFile.failReason = failReason ?: ""
        if (isUdate) {
            BaseExtractionFileHelper.updateDb(extractionFile)
        }
        setLiveData(extractionFile)
    }

    private fun showToast(resId: Int) {
        ToastUtils.showShortResSafe(AppContextHolder.getContext(), resId)
    }

    /**
     * 推送解析结果
     */
    override fun onPush(
        biz: String, data: JSONObject?, rawPushData: PushData
    ) {
        // Only pushes with this biz key and an "id" equal to the current extractTaskId are
        // applied; without "id" the value 0 is compared. runCatching swallows JSON errors such as
        // a non-numeric id.
        if (PUSH_TEXT_EXTRACTION_RESULT_MSG == biz) {
            runCatching {
                if (data != null) {
                    val extractionFile = fileLiveData.value
                    val taskId = if (data.has("id")) data.getLong("id") else 0L
                    if (extractionFile != null && extractionFile.extractTaskId == taskId) {
                        // 根据任务ID获取任务状态
                        val result = BaseExtractionFileHelper.parseExtractResult(
                            extractionFile, biz, data
                        )
                        // A helper result of -1 ends handling without publishing the entity.
                        if (result == -1) {
                            return
                        }
                        pushJob?.cancel()
                        // Runs on IO; setLiveData switches to main before touching LiveData.
                        pushJob = viewModelScope.launch(Dispatchers.IO) {
                            Logz.tag(TAG).i("onPush: 推送的解析结果:result = $result")
                            setLiveData(extractionFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Check and set happen under one lock so two threads cannot both submit the same id; only the
     * latest id is kept, so ids A, B, A would submit A twice.
     */
    private fun markTaskSubmitted(taskId: String): Boolean {
        if (taskId.isEmpty()) return false
        synchronized(this) {
            if (submittedTaskId == taskId) {
                return false
            }
            submittedTaskId = taskId
            return true
        }
    }

    private fun clearSubmittedTaskId() {
        submittedTaskId = null
    }

    /**
     * 是否有正在处理中的文件上传
     */
    private fun hasActiveUpload(): Boolean {
        // With no current file the import is allowed.
        return fileLiveData.value?.let {
            it.isUploadActive() || it.isExtractionDone()
        } ?: false
    }

    /**
     * 循环检查上传任务是否完成
     */
    private fun loopLocalCheckUploadTask() {
        // Every second, on the main thread, checks the stored task; on SUCCESS, FAIL or CANCELED
        // it calls innerOnChange with an empty id and stops, and it also stops once uploadDone is
        // set.
        loopJob?.cancel()
        loopJob = viewModelScope.launch(Dispatchers.IO) {
            while (!uploadDone) {
                delay(1000)
                var uploadFinished = false
                withContext(Dispatchers.Main) {
                    val task = uploadTask
                    if (task != null && (task.status == UploadStatus.SUCCESS || task.status == UploadStatus.FAIL || task.status == UploadStatus.CANCELED)) {
                        uploadFinished = true
                        innerOnChange("", task.status)
                    }
                }
                if (uploadFinished) break
            }
        }
    }

    /**
     * Undoes the registrations from init and cancels both jobs before super clears the scope.
     */
    override fun onCleared() {
        CommonUserAppLike.getUserProvider().removeLogoutCallback(logoutCallback)
        uploadTask = null
        loopJob?.cancel()
        clearSubmittedTaskId()
        pushJob?.cancel()
        NetworkManager.instance.unsubscribe(PUSH_TEXT_EXTRACTION_RESULT_MSG, this)
        UploadFileManager.removeListener(this)
        super.onCleared()
    }

}
