/*
 * Backs the files page: exposes finished and still-extracting files from the trim DAO, polls
 * extraction records while extracting files remain, and reacts to text-extraction result pushes.
 * The push subscription starts when the view model is created and ends in onCleared. The polling
 * loop and the push handler both read the current value of extractingFiles and share one lazily
 * built extract client.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.viewModelScope
import viewmodel.RepositoryViewModel
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import app.media.task.ExtractionFileEntity
import app.files.FileDatabaseManager
import fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class FilesFragmentViewModel : RepositoryViewModel(), PushManager.PushListener {

    /**
     * Built on first use by polling or a push, not when the view model is created.
     */
    private val extractClient by lazy { newExtractClient() }

    val finishedFiles = FileDatabaseManager.trimDao.getFinishedFiles()

    val extractingFiles = FileDatabaseManager.trimDao.getExtractingFiles()

    /** The files list and the ones still being extracted, under the names the files page reads. */
    val files get() = finishedFiles

    val pendingFiles get() = extractingFiles

    /** Starts polling the files still being extracted until none is left. */
    fun loadCovers() = startCheckExtractTask()

    companion object {
        private fun newExtractClient(): ExtractIdlServiceClient {
            // The !! makes a null result from applyConfig throw at the first use of extractClient.
            return IdlRequestConfig.applyConfig(
                ExtractIdlServiceClient::class.java.newInstance()
            )!!
        }
    }

    init {
        NetworkManager.subscribe("TEXT_EXTRACTION_RESULT_MSG", this)
    }

    public override fun onCleared() {
        // Unsubscribing here stops pushes from reaching a cleared view model.
        NetworkManager.unsubscribe("TEXT_EXTRACTION_RESULT_MSG", this)
        super.onCleared()
    }

    fun deleteFile(file: ExtractionFileEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            FileDatabaseManager.trimDao.delete(file)
        }
    }

    private var extractJob: Job? = null

    fun startCheckExtractTask() {
        // Cancelling the previous job keeps at most one polling loop running.
        extractJob?.cancel()
        extractJob = viewModelScope.launch(Dispatchers.IO) {
            // Any exception ends the loop and is not rethrown.
            runCatching {
                // Poll every two seconds while files are still being extracted
                while (!extractingFiles.value.isNullOrEmpty()) {
                    // The delay comes first, so the first request is sent two seconds after start;
                    // the emptiness check then decides whether another round follows.
                    delay(2000L)
                    extractingFiles.value?.forEach {
                        BaseExtractionFileHelper.getExtractRecordService(extractClient, it)
                    }
                }
            }
        }
    }

    override fun onPush(biz: String, jsonObject: JSONObject?, pushData: PushData) {
        if (biz != "TEXT_EXTRACTION_RESULT_MSG") {
            return
        }

        // runCatching is inline, so each return below exits onPush itself.
        runCatching {
            if (null == jsonObject) {
                return
            }
            val taskId = if (jsonObject.has("id")) {
                jsonObject.getLong("id")
            } else {
                // A missing id gives 0, which matches only a file whose extractTaskId is 0.
                0L
            }
            val file = extractingFiles.value?.firstOrNull { it.extractTaskId == taskId }
            if (null == file) {
                return
            }
            val status = BaseExtractionFileHelper.parseExtractResult(file, biz, jsonObject)
            // -1 from parseExtractResult means the push is ignored.
            if (status == -1) {
                return
            }

            viewModelScope.launch(Dispatchers.IO) {
                // Status 0 fetches the extraction record again, 3 updates the database, and any
                // other status does nothing.
                when (status) {
                    0 -> {
                        BaseExtractionFileHelper.getExtractRecordService(extractClient, file)
                    }

                    3 -> {
                        BaseExtractionFileHelper.updateDb(file)
                    }

                    else -> {
                    }
                }
            }
        }
    }
}
