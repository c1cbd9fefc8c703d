/*
 * Keeps the signed-in user's voice-synthesis works in one state flow, filled from a per-user JSON
 * cache in MMKV and from a paged server fetch, and downloads each finished work's audio or video
 * into the app's files directory. All list changes go through worksState, and the loading, error,
 * bottom-bar and repository flows are derived from it. init must run first, since it sets
 * userSession and most entry points return early until then. Download state lives in files: the
 * final file, a ".tmp" being written or a ".404" marker, all named from title, creation time and
 * URL extension. Exports copy a downloaded file to external media storage or MediaStore.
 */
package com.ralrotec.ivoice.works

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.network.NetworkUtils
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.sdk.network.NetworkException
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.sdk.network.ensureSuccess
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.AppLogger
import app.common.AppContextHolder
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkSource
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.tencent.mmkv.MMKV
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.synthesis.request.BatchBackendDeleteSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.DeleteSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.ModifySynthesisVoiceInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.PageSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.response.PageSynthesisVoiceResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.SynthesisVoiceBean
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import app.network.OkHttpClientHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import com.ralrotec.ivoice.utils.LogUtils
import okhttp3.EventListener
import okhttp3.Request
import okio.buffer
import okio.sink
import org.json.JSONObject
import app.common.ResourceUtils as ResUtils
import account.UserSession
import java.io.File
import java.util.Locale
import viewmodel.Repository

/**
 * One instance per process. As a push listener it answers every synthesis progress push with a
 * full refresh rather than applying the message.
 */
object WorksManager : PushManager.PushListener {

    /**
     * Set once by init and never reset. While it is false, refresh, manual download and delete
     * return without acting.
     */
    private var initialized = false
    /**
     * Assigned in init. loadCachedWorks, syncAllWorks and saveWorksToCache read it without a
     * check, so they need init to have run first.
     */
    internal lateinit var userSession: UserSession
    /**
     * Captured in setupNetworkListener and overwritten by setNetworkAvailable. Here it is only
     * read back by isNetworkAvailable.
     */
    private var networkAvailable = false

    /**
     * SupervisorJob keeps one failed sync, download or delete from cancelling the scope and its
     * siblings. Dispatchers.IO suits the blocking HTTP execute and file writes done inside these
     * coroutines.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Both the service client and MMKV are built on first use, not when the object is first
     * touched.
     */
    private val synthesisClientLazy = lazy { SynthesisVoiceIdlServiceClient().applyConfig() }
    private val synthesisVoiceIdlServiceClient: SynthesisVoiceIdlServiceClient get() = synthesisClientLazy.value
    private val mmkvLazy = lazy { MMKV.defaultMMKV() }
    private val mmkv: MMKV get() = mmkvLazy.value
    private val gson = Gson()
    // the shared client's event listener reports to the transport task tagged on a request, and a
    // download carries none: the download client shares its pool and dispatcher without it
    private val okHttpClient by lazy { OkHttpClientHolder.client.newBuilder().eventListener(EventListener.NONE).build() }
    private val appCtx get() = AppContextHolder.context

    // made when read: a download writes its temp file straight into it
    val worksDir: File get() = File(appCtx.filesDir, "works").apply { mkdirs() }

    /**
     * The single source of truth for the list. Cache load, sync, download status, rename and
     * delete all write here, and every public flow below is derived from it.
     */
    internal val worksState = MutableStateFlow<List<WorkEntry>>(emptyList())
    val worksFlow = worksState.asStateFlow()
    private val loadingState = MutableStateFlow<Boolean>(false)
    val loadingFlow = loadingState.asStateFlow()
    private val errorMessage = MutableStateFlow<String?>(null)
    val errorFlow = errorMessage.asStateFlow()

    /**
     * Ids whose download is running in this process. Downloads run on several IO threads, so every
     * read and write locks the set itself. mergeWithLocalStatus uses it to tell a live ".tmp" from
     * a leftover one.
     */
    private val downloadingIds = mutableSetOf<Long>()

    fun init() {
        // repeat calls return early. userSession is set before the listeners that depend on it are
        // added. The progress listener is put on the current push manager on every call: a
        // subscription made before the network start made one is dropped.
        NetworkManager.unsubscribe("SYNTHESIS_VOICE_PROGRESS_MSG", this)
        NetworkManager.subscribe("SYNTHESIS_VOICE_PROGRESS_MSG", this)
        if (initialized) return
        userSession = CommonUserAppLike.userSession
        initialized = true
        setupNetworkListener()
        setupUserSessionListener()
    }

    /**
     * Rebuilds entries from the cached items plus files on disk, so each status is re-derived
     * rather than cached. Nothing changes when there is no user id or no cached string. Malformed
     * JSON yields an empty list that replaces the state. Any other failure while mapping removes
     * the cache key and keeps the current list.
     */
    internal fun loadCachedWorks() {
        val userId = userSession.getUserId() ?: return
        val key = "works_cache_$userId"
        val cachedJson = mmkv.decodeString(key, "")
        AppLogger.logDebug(this, "key: $key, value: ${cachedJson}")
        if (cachedJson.isNotEmpty()) {
            try {
                val items: List<WorkItem> = try {
                    gson.fromJson<List<WorkItem>>(cachedJson, object : TypeToken<List<WorkItem>>() {}.type)
                } catch (e: JsonSyntaxException) {
                    LogUtils.log("Gson.fromJsonOrNull", "fail to parse json", e)
                    null
                } ?: emptyList()
                val entries = items
                    .map { item ->
                        val adjustedItem = formatFromItem(item)
                        val status = getDownloadStatus(adjustedItem)
                        // a leftover temp file means an interrupted download
                        val finalStatus = if (status == DownloadStatus.DOWNLOADING) {
                            deleteTempFile(adjustedItem)
                            DownloadStatus.NOT_DOWNLOADED
                        } else {
                            status
                        }
                        // Only a downloaded entry carries a path; findWorkPathById returns null
                        // for the rest.
                        val path = if (finalStatus == DownloadStatus.DOWNLOADED) {
                            getWorkFilePath(adjustedItem)
                        } else {
                            null
                        }
                        WorkEntry(adjustedItem, finalStatus, path)
                    }
                // Replaces the whole list, including any entries a sync may already have stored.
                worksState.value = entries
            } catch (e: Exception) {
                mmkv.removeValueForKey(key)
            }
        }
    }

    /**
     * Does nothing before init. The sync runs on the IO scope, and it returns at once if a sync is
     * already marked loading.
     */
    fun refresh() {
        AppLogger.logInfo(this, "refresh()")
        if (!initialized) return
        scope.launch { syncAllWorks() }
    }

    fun manualDownloadWork(id: Long) {
        if (!initialized) return
        scope.launch { downloadWork(id) }
    }

    fun manualDeleteWork(id: Long, ignoreFile: Boolean) {
        if (!initialized) return
        scope.launch { deleteWork(id, ignoreFile) }
    }

    /**
     * Reads the current snapshot only and returns null for an unknown id.
     */
    fun findCachedWork(id: Long): WorkEntry? {
        return worksFlow.value.find { it.item.id == id }
    }

    fun findWorkPathById(id: Long): String? {
        return worksFlow.value.find { it.item.id == id }?.path
    }

    /**
     * The name depends on title, time of day of creation and URL extension, not on the id. Passing
     * title or createTime overrides the item's own values; renameWorkTitle uses this to compute
     * the path under the new name.
     */
    fun getWorkFilePath(item: WorkItem, title: String? = null, createTime: Long? = null): String {
        val finalName = buildFileName(item, title, createTime)
        return File(worksDir, finalName).absolutePath
    }

    fun getTempFilePath(item: WorkItem, title: String? = null, createTime: Long? = null): String =
        getWorkFilePath(item, title, createTime) + ".tmp"

    // marker file written when the server reports the audio as missing (HTTP 404)
    private fun getFailedMarkerPath(item: WorkItem, title: String? = null, createTime: Long? = null): String =
        getWorkFilePath(item, title, createTime) + ".404"

    /**
     * Example: name "My song.v2", created at 14:05:09 local time, URL ending "b.MP3?x=1".
     * Sanitizing gives "My_song.v2", the part before the last dot is "My_song" and the extension
     * is "mp3", so the result is "My_song_140509.mp3".
     */
    private fun buildFileName(item: WorkItem, title: String? = null, createTime: Long? = null): String {
        val name = title ?: item.name
        val time = createTime ?: item.createTime
        // Letters, digits, '.', '_' and characters in the u4e00 to u9fa5 range are kept. Every
        // other character, spaces included, becomes '_'.
        val sanitizedName = name.replace(Regex("""[^a-zA-Z0-9._\u4e00-\u9fa5]"""), "_")
        val baseName = if (sanitizedName.contains(".")) sanitizedName.substringBeforeLast(".") else sanitizedName
        // Fragment and query are cut first. A last path segment without a dot gives an empty
        // string, which falls through to the format's default extension.
        val extFromUrl = item.synthesisAudioUrl?.let { url ->
            val clean = url.substringBefore('#') .substringBefore('?')
            clean.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.getDefault())
        }?.takeIf { it.isNotEmpty() }
        val format = item.format ?: WorkFormat.AUDIO
        val defaultExt = if (format == WorkFormat.VIDEO) "mp4" else "mp3"
        val finalExt = extFromUrl ?: defaultExt
        // Only hours, minutes and seconds in the default time zone go in, and a zero or negative
        // createTime gives "000000". A new SimpleDateFormat is made on each call, as instances
        // aren't safe to share between threads.
        val timePart = if (time > 0) {
            java.text.SimpleDateFormat("HHmmss", Locale.getDefault()).format(java.util.Date(time))
        } else { "000000" }
        return "${baseName}_${timePart}.${finalExt}"
    }

    /**
     * Uses the same sanitizing and extension rules as buildFileName, but the stamp is the current
     * moment as yyyyMMddHHmmss, so exports made in different seconds get different names.
     */
    private fun buildExportFileName(item: WorkItem, title: String? = null): String {
        val name = title ?: item.name
        val sanitizedName = name.replace(Regex("""[^a-zA-Z0-9._\u4e00-\u9fa5]"""), "_")
        val baseName = sanitizedName.substringBeforeLast(".")
        val extFromUrl = item.synthesisAudioUrl?.let { url ->
            val clean = url.substringBefore('#').substringBefore('?')
            clean.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.getDefault())
        }?.takeIf { it.isNotEmpty() }
        val format = item.format ?: WorkFormat.AUDIO
        val defaultExt = if (format == WorkFormat.VIDEO) "mp4" else "mp3"
        val finalExt = extFromUrl ?: defaultExt
        val exportTimestamp = java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(java.util.Date())
        return "${baseName}_${exportTimestamp}.${finalExt}"
    }

    /**
     * Order matters: a non-empty final file wins over a marker, and a marker wins over a temp
     * file. An empty final file counts as absent. DOWNLOAD_FAILED never comes from disk, so it
     * lasts only in memory.
     */
    private fun getDownloadStatus(item: WorkItem, title: String? = null, createTime: Long? = null): DownloadStatus {
        val targetFile = File(getWorkFilePath(item, title, createTime))
        val tmpFile = File(getTempFilePath(item, title, createTime))
        val markerFile = File(getFailedMarkerPath(item, title, createTime))
        return when {
            targetFile.exists() && targetFile.length() > 0 -> DownloadStatus.DOWNLOADED
            markerFile.exists() -> DownloadStatus.FILE_NOT_FOUND
            tmpFile.exists() -> DownloadStatus.DOWNLOADING
            else -> DownloadStatus.NOT_DOWNLOADED
        }
    }

    /**
     * Numeric server fields become strings, a missing fileDeleted becomes 0, and the audio size is
     * always left null.
     */
    private fun toWorkItem(bean: SynthesisVoiceBean): WorkItem = WorkItem(
        bean.id,
        bean.name,
        bean.previewText.orEmpty(),
        statusFromCode(bean.status),
        failReason = bean.failReason,
        synthesisAudioUrl = bean.synthesisAudioUrl,
        estimatedRemainingTime = bean.estimatedRemainingTime?.toString(),
        estimatedQueueTime = bean.estimatedQueueTime?.toString(),
        succeedTime = bean.succeedTime?.toString(),
        synthesisAudioSize = null,
        synthesisAudioDuration = bean.synthesisAudioDuration?.toString(),
        synthesisTextWordCount = bean.synthesisTextWordCount?.toString(),
        fileDeleted = bean.fileDeleted?.toInt() ?: 0,
        createTime = bean.createTime,
        format = formatFromValue(bean.format),
        source = sourceFromValue(bean.source)
    )

    /**
     * A null or unknown value falls back to AUDIO here, and to READ in sourceFromValue.
     */
    private fun formatFromValue(value: Int?): WorkFormat =
        WorkFormat.values().firstOrNull { it.value == value } ?: WorkFormat.AUDIO

    private fun sourceFromValue(value: Int?): WorkSource =
        WorkSource.values().firstOrNull { it.source == value } ?: WorkSource.READ

    /**
     * Codes outside 0 to 3 are treated as FAILED as well.
     */
    private fun statusFromCode(code: Int): WorkStatus = when (code) {
        0 -> WorkStatus.SUCCESS
        1 -> WorkStatus.QUEUED
        2 -> WorkStatus.SYNTHESIZING
        3 -> WorkStatus.FAILED
        else -> WorkStatus.FAILED
    }

    private fun startAutoSync() {
        scope.launch { syncAllWorks() }
    }

    /**
     * Returns at once while loadingState is true. When logged out, the list is cleared and loading
     * is shown for 300 ms before returning. When logged in, pages are fetched until isLastPage,
     * starting from an empty cursor and feeding each response's performanceId back as the next
     * one. A failure on any page drops all fetched pages, keeps the stored list and sets
     * errorMessage.
     */
    internal suspend fun syncAllWorks() {
        if (loadingState.value) return
        if (!userSession.isLoggedIn()) {
            loadingState.value = true
            worksState.value = emptyList()
            delay(300)
            loadingState.value = false
            return
        }
        loadingState.value = true
        errorMessage.value = null
        AppLogger.logInfo(this, "syncAllWorks")
        try {
            val allBeans = mutableListOf<WorkItem>()
            var performanceId = ""
            var isLastPage = false
            while (!isLastPage) {
                val response: PageSynthesisVoiceResponse = synthesisVoiceIdlServiceClient.pageSynthesisVoice(
                    PageSynthesisVoiceRequest(performanceId)
                ).unwrapData()
                performanceId = response.performanceId
                val beans = response.synthesisVoices.orEmpty()
                isLastPage = response.isLastPage
                for (bean in beans) {
                    allBeans.add(toWorkItem(bean))
                }
            }
            // mergeWithLocalStatus reads the current list itself. The stored value is returned so
            // the cache holds exactly what observers get.
            val merged = worksState.updateAndGet { mergeWithLocalStatus(allBeans) }
            saveWorksToCache(merged.map { it.item })
            // Ids of works in a final state, SUCCESS or FAILED, go to
            // batchBackendDeleteSynthesisVoice. Its failures are only logged and don't turn the
            // sync into an error.
            reportCompletedWorks(allBeans)
        } catch (e: Exception) {
            Logz.e(e)
            errorMessage.value = "同步作品失败"
        } finally { loadingState.value = false }
        // Launched after the finally block, so auto download runs even when the sync failed, over
        // whatever list is then stored.
        scope.launch { autoDownloadWorks() }
    }

    private suspend fun reportCompletedWorks(beans: List<WorkItem>) {
        val completed = beans.filter { it.status == WorkStatus.SUCCESS || it.status == WorkStatus.FAILED }
        if (completed.isNotEmpty()) {
            try {
                synthesisVoiceIdlServiceClient.batchBackendDeleteSynthesisVoice(
                    BatchBackendDeleteSynthesisVoiceRequest(
                        completed.map { it.id }
                    )
                )
            } catch (e: Exception) {
                Logz.e(e)
            }
        }
    }

    /**
     * Local entries are keyed by id. A server item replaces the local item but keeps a known
     * entry's download status, apart from the two resets below, while an unknown id takes its
     * status from disk. Example: local id 7 is DOWNLOADED and the server sends id 7 renamed; it
     * stays DOWNLOADED, with the path rebuilt from the new name. The result is sorted newest
     * createTime first.
     */
    private fun mergeWithLocalStatus(beans: List<WorkItem>): List<WorkEntry> {
        val localMap = worksFlow.value.associateBy { it.item.id }
        // local entries missing from the server list are kept
        val result = localMap.toMutableMap()
        for (bean in beans) {
            val existing = result[bean.id]
            var status = existing?.status ?: getDownloadStatus(bean)
            // DOWNLOADING with no running download for this id means a temp file was left behind,
            // so the file is deleted and the work reset.
            if (status == DownloadStatus.DOWNLOADING && synchronized(downloadingIds) { bean.id !in downloadingIds }) {
                deleteTempFile(bean)
                status = DownloadStatus.NOT_DOWNLOADED
            }
            // A failed download is reset when the server has the work finished with a URL, so
            // autoDownloadWorks, which only picks NOT_DOWNLOADED, tries it again. FILE_NOT_FOUND
            // is not reset here.
            if (status == DownloadStatus.DOWNLOAD_FAILED &&
                bean.status == WorkStatus.SUCCESS &&
                !bean.synthesisAudioUrl.isNullOrEmpty()
            ) { status = DownloadStatus.NOT_DOWNLOADED }
            val path = if (status == DownloadStatus.DOWNLOADED) getWorkFilePath(bean) else null
            result[bean.id] = WorkEntry(bean, status, path)
        }
        return result.values.sortedByDescending { it.item.createTime }
    }

    /**
     * Only the items are stored, not download status or path; loadCachedWorks derives those from
     * disk. Without a user id nothing is written.
     */
    private fun saveWorksToCache(items: List<WorkItem>) {
        val userId = userSession.getUserId() ?: return
        val key = "works_cache_$userId"
        val json = gson.toJson(items.map { formatFromItem(it) })
        mmkv.putString(key, json).apply()
        AppLogger.logDebug(this, "saveWorksToCache: key[$key] value $json")
    }

    /**
     * Blocks the calling thread for the whole transfer, so it is called from scope coroutines. The
     * id is claimed in downloadingIds, the entry is marked DOWNLOADING, and a GET goes to the
     * audio URL. A 404 writes the marker and gives FILE_NOT_FOUND, other non-2xx codes give
     * DOWNLOAD_FAILED, and a body is streamed to the temp file and then renamed. Because use is
     * inline, the early returns inside it leave downloadWork itself, yet the response is still
     * closed and the id released in finally.
     */
    internal fun downloadWork(id: Long) {
        // A cheap early exit; the add below is the real claim.
        if (synchronized(downloadingIds) { id in downloadingIds }) return
        val entry = worksState.value.find { it.item.id == id } ?: return
        val item = entry.item
        val url = item.synthesisAudioUrl ?: return
        // add returns false when another thread claimed the id between the two locks.
        if (!synchronized(downloadingIds) { downloadingIds.add(id) }) return
        updateDownloadStatus(id, DownloadStatus.DOWNLOADING)
        try {
            val request = Request.Builder().url(url).build()
            okHttpClient.newCall(request).execute().use { response ->
            if (response.code == 404) {
                // The marker survives restarts, so getDownloadStatus later reports FILE_NOT_FOUND
                // and autoDownloadWorks doesn't pick the work again.
                java.io.File(getFailedMarkerPath(item)).createNewFile()
                updateDownloadStatus(id, DownloadStatus.FILE_NOT_FOUND)
                return
            }
            if (!response.isSuccessful) {
                updateDownloadStatus(id, DownloadStatus.DOWNLOAD_FAILED)
                return
            }
            // Names are built from the item as it was read at the start of the download.
            val tmpPath = getTempFilePath(item)
            val targetPath = getWorkFilePath(item)
            val tmpFile = File(tmpPath)
            val targetFile = File(targetPath)
            var downloaded = false
            // A null body leaves downloaded false, which gives DOWNLOAD_FAILED below.
            response.body?.let { body ->
                tmpFile.sink().buffer().use { sink ->
                    sink.writeAll(body.source())
                }
                downloaded = true
                // The final name appears only after the whole body is written. A partly written
                // file therefore exists only under ".tmp", which loadCachedWorks and
                // mergeWithLocalStatus treat as interrupted.
                if (tmpFile.renameTo(targetFile)) {
                    updateDownloadStatus(id, DownloadStatus.DOWNLOADED, targetPath)
                } else {
                    tmpFile.delete()
                    updateDownloadStatus(id, DownloadStatus.DOWNLOAD_FAILED)
                }
            }
            if (!downloaded) { updateDownloadStatus(id, DownloadStatus.DOWNLOAD_FAILED) }
            }
        } catch (e: Exception) {
            // A partial temp file is removed so it isn't later taken for a running download.
            File(getTempFilePath(item)).takeIf { it.exists() }?.delete()
            updateDownloadStatus(id, DownloadStatus.DOWNLOAD_FAILED)
        } finally { synchronized(downloadingIds) { downloadingIds.remove(id) } }
    }

    /**
     * Each downloadWork call blocks until its transfer ends, so these downloads run one after
     * another in this coroutine. Only finished works with a URL that are NOT_DOWNLOADED are
     * picked, and anything thrown is logged.
     */
    private suspend fun autoDownloadWorks() {
        try {
            worksState.value
                .filter {
                    it.item.status == WorkStatus.SUCCESS &&
                    it.status == DownloadStatus.NOT_DOWNLOADED &&
                    !it.item.synthesisAudioUrl.isNullOrEmpty()
                }
                .forEach { entry ->
                    downloadWork(entry.item.id)
                }
        } catch (t: Throwable) { AppLogger.e("WorksManager", "failed to auto download", t) }
    }

    private fun deleteTempFile(item: WorkItem, title: String? = null, createTime: Long? = null) {
        File(getTempFilePath(item, title, createTime)).takeIf { it.exists() }?.delete()
    }

    /**
     * MutableStateFlow.update may run the lambda more than once, so it copies the list each time
     * instead of changing current. An unknown id leaves the list as is. path defaults to null, so
     * any status except DOWNLOADED clears the path.
     */
    private fun updateDownloadStatus(id: Long, status: DownloadStatus, path: String? = null) {
        worksState.update { current ->
            val list = current.toMutableList()
            val index = list.indexOfFirst { it.item.id == id }
            if (index != -1) {
                val old = list[index]
                list[index] = old.copy(status = status, path = path)
                list
            } else {
                current
            }
        }
    }

    private fun setupNetworkListener() {
        networkAvailable = NetworkUtils.isNetworkAvailable(appCtx)
        NetStateWatcher.addNetWatcher(NetworkChangeListener)
    }

    /**
     * Each login reloads that user's cache before syncing. Logout only clears the list in memory
     * and leaves the cache on disk.
     */
    private fun setupUserSessionListener() {
        if (!::userSession.isInitialized) return
        userSession.addLoginListener {
            loadCachedWorks()
            startAutoSync()
        }
        userSession.addLogoutListener { worksState.value = emptyList() }
    }

    private fun formatFromItem(item: WorkItem): WorkItem =
        if (item.format != null) { item } else { item.copy(format = WorkFormat.AUDIO) }

    /**
     * The message body is ignored; every push under the subscribed topic leads to the same full
     * refresh.
     */
    override fun onPush(biz: String, msg: JSONObject?, rawPushData: PushData) { refresh() }

    /**
     * The server is asked first, and the local file and state change only after it succeeds.
     * Example: "  Demo " is trimmed to "Demo". An empty result or an unknown id gives false, and a
     * title equal to the current name gives true without a request.
     */
    suspend fun renameWorkTitle(id: Long, newTitle: String): Boolean {
        val trimmedTitle = newTitle.trim()
        if (trimmedTitle.isEmpty()) return false
        val list = worksState.value.toMutableList()
        val index = list.indexOfFirst { it.item.id == id }
        if (index == -1) return false
        val entry = list[index]
        val item = entry.item
        if (item.name == trimmedTitle) return true
        val result = runCatching {
            synthesisVoiceIdlServiceClient.modifyInfo(ModifySynthesisVoiceInfoRequest(item.id, trimmedTitle)).ensureSuccess()
        }
        if (result.isSuccess) {
            var path = entry.path
            var status = entry.status
            // the local file name contains the title, so move it along
            val oldFile = File(getWorkFilePath(item))
            if (oldFile.exists()) {
                path = getWorkFilePath(item, trimmedTitle)
                val newFile = File(path)
                // An existing file at the new path is removed so renameTo can take its place. This
                // is skipped when both paths are the same file.
                if (newFile.exists() && newFile.absolutePath != oldFile.absolutePath) {
                    newFile.delete()
                }
                if (!oldFile.renameTo(newFile)) return false
                status = DownloadStatus.DOWNLOADED
            }
            list[index] = entry.copy(workItem = item.copy(name = trimmedTitle), status = status, path = path)
            worksState.value = list
            saveWorksToCache(list.map { it.item })
            return true
        }
        val error = result.exceptionOrNull()
        if (error is NetworkException) {
            // A negative code shows a string resource; otherwise the server's message is shown.
            // Other exception types leave errorMessage as it was.
            errorMessage.value = if (error.code < 0) ResUtils.getString(2131952087) else error.message
        }
        return false
    }

    /**
     * Removes the final file, the temp file and the 404 marker from the works directory, each only
     * if present.
     */
    fun deleteAllWorkFiles(item: WorkItem, title: String? = null, createTime: Long? = null) {
        File(getWorkFilePath(item, title, createTime)).takeIf { it.exists() }?.delete()
        File(getTempFilePath(item, title, createTime)).takeIf { it.exists() }?.delete()
        File(getFailedMarkerPath(item, title, createTime)).takeIf { it.exists() }?.delete()
    }

    /**
     * The server delete comes first; if it throws, nothing local changes and errorMessage is set.
     * Then the local files go, along with exported copies when ignoreFile is true, and the entry
     * leaves both the list and the cache.
     */
    suspend fun deleteWork(id: Long, ignoreFile: Boolean): Boolean {
        if (!initialized) return false
        if (!userSession.isLoggedIn()) return false
        val entry = worksState.value.find { it.item.id == id } ?: return false
        val item = entry.item
        try { synthesisVoiceIdlServiceClient.deleteSynthesisVoice(DeleteSynthesisVoiceRequest(id)) } catch (e: Exception) {
            Logz.e(e)
            errorMessage.value = "删除作品失败，请重试"
            return false
        }
        try {
            deleteAllWorkFiles(item)
            if (ignoreFile) { deleteStaleFiles(item) }
            val newList = worksState.value.toMutableList()
            newList.removeAll { it.item.id == id }
            worksState.value = newList
            saveWorksToCache(newList.map { it.item })
            return true
        } catch (e: Exception) { Logz.e(e)
            errorMessage.value = "删除作品失败，请重试"
            return false
        }
    }

    /**
     * The target is the "works" folder in the first external media directory, and the result is
     * null when there is none or the copy fails. Video takes an export name stamped with the
     * current time, so each export is a new file. Audio takes the internal file's name, so a
     * repeat export overwrites the last copy.
     */
    fun copyToWorksDir(source: File, item: WorkItem, format: WorkFormat): String? {
        val mediaDirs = appCtx.externalMediaDirs
        val externalDir = mediaDirs.firstOrNull() ?: return null
        val targetDir = File(externalDir, "works")
        if (!targetDir.exists()) { targetDir.mkdirs() }
        val targetName = if (format == WorkFormat.VIDEO) { buildExportFileName(item) } else { buildFileName(item) }
        val targetFile = File(targetDir, targetName)
        return try {
            // Copying onto the same file is skipped, and the path is returned as is.
            if (source.absolutePath != targetFile.absolutePath) {
                source.copyTo(targetFile, overwrite = true)
            }
            targetFile.absolutePath
        } catch (e: Exception) { null }
    }

    /**
     * Inserts a row with IS_PENDING set to 1 so the video stays hidden while its bytes are copied,
     * then clears the flag. RELATIVE_PATH and IS_PENDING need API 29, which getPlayablePath checks
     * before calling. Returns the content URI as a string, not a file path. On failure the row is
     * deleted so no pending entry remains.
     */
    fun insertVideoToMediaStore(item: WorkItem, source: File): String? {
        val contentResolver = appCtx.contentResolver
        val fileName = buildExportFileName(item)
        val contentValues = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(
                MediaStore.Video.Media.RELATIVE_PATH,
                "DCIM/ralrotec/works/"
            )
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return null
        return try {
            contentResolver.openOutputStream(uri)?.use { output ->
                source.inputStream().use { input -> input.copyTo(output) }
            }
            contentValues.clear()
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
            contentResolver.update(uri, contentValues, null, null)
            uri.toString()
        } catch (e: Exception) {
            try {
                contentResolver.delete(uri, null, null)
            } catch (_: Throwable) { }
            null
        }
    }

    /**
     * Needs a DOWNLOADED entry whose file still exists. Video on API 29 and up goes to MediaStore
     * and yields a content URI string. Audio, or video on older versions, yields a copied file's
     * absolute path.
     */
    fun getPlayablePath(workId: Long): String? {
        val entry = worksState.value.find { it.item.id == workId } ?: return null
        val item = entry.item
        if (entry.status != DownloadStatus.DOWNLOADED) return null
        val source = File(getWorkFilePath(item))
        if (!source.exists()) return null
        val format = item.format ?: WorkFormat.AUDIO
        return if (format == WorkFormat.VIDEO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertVideoToMediaStore(item, source)
        } else {
            copyToWorksDir(source, item, format)
        }
    }

    /** Finished works already seen on the works tab; they no longer hold the nav at full progress. */
    private val acknowledgedCompletedIds = MutableStateFlow<Set<Long>>(emptySet())

    /** Every success with a URL is downloaded automatically, so a not-yet-saved work counts as saving. */
    private val navState: StateFlow<WorkSynthesisNavState> by lazy {
        // Built on first read and started eagerly in scope. From then on it follows every change
        // of the list or the seen set.
        combine(worksState, acknowledgedCompletedIds) { works, acknowledged ->
            WorkSynthesisNavResolver.selectNavState(works.map { it.withDownload() }, acknowledged, allowSaveStage = true)
        }.stateIn(scope, SharingStarted.Eagerly, WorkSynthesisNavState.EMPTY)
    }

    /** The bottom bar's work tab: the newest work being made or saved, or a finished one not yet seen. */
    fun synthesisNavState(): StateFlow<WorkSynthesisNavState> = navState

    /** Opening the works tab marks the finished works as seen, which ends their completed hold. */
    fun onWorkTabOpened() {
        // Only SUCCESS works are marked; failed ones are not added. In this code the set only
        // grows.
        val finished = worksState.value.filter { it.item.status == WorkStatus.SUCCESS }.map { it.item.id }
        acknowledgedCompletedIds.value = acknowledgedCompletedIds.value + finished
    }

    fun initialize() = init()

    /** Starts the manager and shows the cached list at once, before any sync. */
    fun preload() {
        // init goes first because loadCachedWorks reads userSession, which init assigns.
        init()
        loadCachedWorks()
    }

    fun findWork(id: Long): WorkEntry? = findCachedWork(id)

    fun localFilePath(id: Long): String? = findWorkPathById(id)

    /**
     * Stores the flag only; it starts no sync or download.
     */
    fun setNetworkAvailable(available: Boolean) {
        networkAvailable = available
    }

    /** deleteWork for callers outside a coroutine: the result comes back through [onResult]. */
    fun deleteWork(id: Long, deleteExternal: Boolean, onResult: (Boolean) -> Unit) {
        // The callback runs on an IO thread of scope, not on the caller's thread.
        scope.launch { onResult(deleteWork(id, deleteExternal)) }
    }


    fun isNetworkAvailable(): Boolean = networkAvailable

    internal suspend fun syncWorks() = syncAllWorks()

    fun startDownload(id: Long) = manualDownloadWork(id)

    fun getLocalFilePath(id: Long): String? = findWorkPathById(id)

    fun getWorkPath(id: Long): String? = findWorkPathById(id)

    fun getWork(id: Long): WorkItemWithDownload? = findCachedWork(id)?.withDownload()

    fun getWorkOverlay(id: Long): WorkItemWithDownload? = getWork(id)

    /**
     * A cold flow: each collector maps the whole list again on every emission.
     */
    fun observeWorks(): Flow<List<WorkItemWithDownload>> = worksFlow.map { list -> list.map { it.withDownload() } }

    /** Each work's download state by id, for callers that look one work up as it changes. */
    fun observeDownloadStates(): Flow<Map<Long, WorkItemWithDownload>> =
        worksFlow.map { list -> list.associate { it.item.id to it.withDownload() } }

    /** Copies a downloaded work to the gallery (video) or the shared works folder; null if it isn't downloaded. */
    fun saveToGallery(workId: Long): String? = getPlayablePath(workId)

    /**
     * Returns at once for video, so only audio copies in the external works folder are looked at.
     * First it tries the copy named by buildFileName; if that one isn't removed, it tries the name
     * buildExportFileName gives now. Exceptions are swallowed.
     */
    fun deleteStaleFiles(item: WorkItem, title: String? = null, createTime: Long? = null) {
        try {
            val format = item.format ?: WorkFormat.AUDIO
            if (format == WorkFormat.VIDEO) return
            val mediaDirs = appCtx.externalMediaDirs
            val externalDir = mediaDirs[0] ?: return
            val targetDir = File(externalDir, "works")
            val finalPath = getWorkFilePath(item, title, createTime)
            if (format == WorkFormat.VIDEO) {
                val name = title ?: item.name
                val baseName = name.replace(Regex("""[^a-zA-Z0-9._\u4e00-\u9fa5]"""), "_").substringBeforeLast(".")
                targetDir.listFiles()?.forEach { file ->
                    if (file.isFile && file.name.startsWith("${baseName}_") &&
                        file.name.endsWith(".mp4") && file.absolutePath != finalPath
                    ) {
                        runCatching { file.delete() }
                    }
                }
            } else {
                val copiedName = buildFileName(item, title, createTime)
                val copiedFile = File(targetDir, copiedName)
                if (copiedFile.absolutePath != finalPath && copiedFile.exists()) {
                    copiedFile.delete()
                } else {
                    val exportName = buildExportFileName(item, title)
                    val exportFile = File(targetDir, exportName)
                    if (exportFile.absolutePath != finalPath && exportFile.exists()) {
                        exportFile.delete()
                    }
                }
            }
        } catch (e: Exception) { }
    }

    /** The works tab's list: loading while a sync runs, failed when a sync failed with nothing to show, else the list. */
    private val worksRepository: StateFlow<Repository<Any>> by lazy {
        // Loading wins over an error, and an error shows only when the list is empty. Example: a
        // failed sync with three cached works gives success with those three, while errorFlow
        // still carries the message.
        combine(worksState, loadingState, errorMessage) { works, loading, error ->
            val list: Any = works.map { it.withDownload() }
            when {
                loading -> Repository.loading(list)
                error != null && works.isEmpty() -> Repository.failure(error)
                else -> Repository.success(list)
            }
        }.stateIn(scope, SharingStarted.Eagerly, Repository.loading())
    }

    /** A sync fetches every page at once, so no page is left once it ends. */
    private val lastPageState: StateFlow<Boolean> by lazy {
        // Seeded from the current loading value so it is correct before the map first emits.
        loadingState.map { !it }.stateIn(scope, SharingStarted.Eagerly, !loadingState.value)
    }

    /** A sync replaces the whole list; it never appends a page. */
    private val appendState = MutableStateFlow(false).asStateFlow()

    /**
     * Returns the same StateFlow on every call; the first call starts it.
     */
    fun synthesizingFlow(): StateFlow<Repository<Any>> = worksRepository

    /** The work being made or saved, as the bottom bar shows it. */
    fun playingFlow(): StateFlow<WorkSynthesisNavState> = synthesisNavState()

    /** Each work's download state by id. */
    fun selectedFlow(): Flow<Map<Long, WorkItemWithDownload>> = observeDownloadStates()

    /** True while the pages are being fetched. */
    fun progressFlow(): StateFlow<Boolean> = loadingFlow

    /** True once no further page is left. */
    fun statusFlow(): StateFlow<Boolean> = lastPageState

    /** True when the last load appended a page to the list. */
    fun draftFlow(): StateFlow<Boolean> = appendState

    /** The shown error is consumed. */
    fun clearLoadingTip() {
        errorMessage.value = null
    }

    /** Retry after a failed load: the error goes and the list is fetched again. */
    fun clearFinished() {
        clearLoadingTip()
        // refresh returns early before init, but the error is cleared either way.
        refresh()
    }

    /** The works tab is on screen: its finished works count as seen. */
    fun cancelAll() = onWorkTabOpened()

    /** Pull to refresh: the list is fetched again. */
    fun stopAll() = refresh()
}

/** The session's id and callbacks under the names this file calls them. */
private fun UserSession.getUserId(): String? = uid

private fun UserSession.addLoginListener(action: () -> Unit) = addLoginCallback { action() }

private fun UserSession.addLogoutListener(action: () -> Unit) = addLogoutCallback { action() }
