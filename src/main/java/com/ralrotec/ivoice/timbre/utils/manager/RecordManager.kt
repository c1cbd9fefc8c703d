/*
 * Records microphone audio into AAC files and reports progress, completion, cancellation and
 * errors to one registered RecordCallback. startRecord configures and starts a MediaRecorder, and
 * a coroutine then polls amplitude and elapsed time every updateInterval until stopRecord or
 * cancelRecord ends the session. The recorder, output file, timestamps and the isRecording flag
 * are shared by all of these paths, and releaseRecorder clears the recorder and file on every
 * exit. Each state change also sends the recording flag to RecordService, so isRecording must be
 * updated before setState runs. requestPermissionAndStart adds a record-audio permission check in
 * front of startRecord.
 */
package com.ralrotec.ivoice.timbre.utils.manager

import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.ralrotec.ivoice.timbre.services.RecordService
import density.DensityUtils
import com.dorvinia.cylavik.lzlogan.Logz
import clone.TimbreCloneConfig
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.common.AppContextHolder
import permission.PermissionCallback

/**
 * 录音管理器
 */
class RecordManager(config: TimbreCloneConfig) {
    
    /**
     * Non-null only between startRecord and the next releaseRecorder; every stop, cancel and
     * failure path nulls it again.
     */
    private var recorder: MediaRecorder? = null

    /**
     * Starts as IDLE. setState changes it with postValue, but the error paths write value
     * directly.
     */
    private val state = MutableLiveData(RecordState.IDLE)

    private var callback: RecordCallback? = null
    
    /**
     * Path of the file being written. releaseRecorder clears it, so stopRecord reads the path
     * before its finally block runs.
     */
    private var outputFile: File? = null
    private var startTime: Long = 0
    /**
     * Not reset when a new recording starts. getElapsedTime ignores a stale value because it will
     * be older than the new startTime.
     */
    private var stopTime: Long = 0
    private var handler: Handler? = null
    private var progressRunnable: Runnable? = null
    /**
     * The JVM getter is renamed because the isRecording() function further down would otherwise
     * clash with the property's default getter name.
     */
    @get:JvmName("isRecordingValue")
    var isRecording = false
        private set

    private var config: TimbreCloneConfig = config

    private var saveDir: String = ""

    /**
     * SupervisorJob keeps the scope usable after a child job fails or is cancelled, so later
     * recordings can launch new progress jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var progressJob: Job? = null

    /**
     * Polling period in milliseconds. At 50 ms onProgress fires about 20 times per second.
     */
    private var updateInterval: Long = 50
    
    /**
     * 开始录音
     * @param context 上下文
     */
    fun startRecord(context: Context) {
        Logz.d("startRecord, saveDir: ${config.saveDir}")
        if (isRecording) {
            Logz.w("Already recording, ignore start request")
            return
        }
        
        // Clears any recorder left over from an earlier failed session before a new one is built.
        releaseRecorder()
        
        try {
            saveDir = config.saveDir
            val dir = File(config.saveDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            
            // Each session gets a new file named from the current time in milliseconds, for
            // example timbre_1700000000000.aac.
            outputFile = File(dir, "timbre_${System.currentTimeMillis()}.aac")

            recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }
            
            // MediaRecorder needs this order: source, then output format, then encoder and file
            // settings, then prepare, then start. Changing the order throws IllegalStateException,
            // which the catch blocks below handle.
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(outputFile?.absolutePath)
                setAudioSamplingRate(44100)
                setAudioEncodingBitRate(128000)
                prepare()
                start()
            }
            
            startTime = System.currentTimeMillis()
            // This must be set before startProgressUpdates because the polling loop exits at once
            // while it is false. It must also be set before setState so the service is told
            // recording=true.
            isRecording = true

            startProgressUpdates()

            setState(RecordState.RECORDING)
            
            Logz.d("Record started, file: ${outputFile?.absolutePath}")

            callback?.onStarted()
        } catch (e: IOException) {
            Logz.e("Failed to start recording: ${e.message}", e)
            callback?.onError("录音失败: ${e.message}")
            isRecording = false
            state.value = RecordState.IDLE
            releaseRecorder()
        } catch (e: IllegalStateException) {
            Logz.e("MediaRecorder is in illegal state: ${e.message}", e)
            callback?.onError("录音设备异常，请重试")
            isRecording = false
            state.value = RecordState.IDLE
            releaseRecorder()
        } catch (e: Exception) {
            Logz.e("Unexpected error when starting record: ${e.message}", e)
            callback?.onError("录音异常: ${e.message}")
            isRecording = false
            state.value = RecordState.IDLE
            releaseRecorder()
        }
    }
    
    /**
     * 停止录音
     * @return 返回录音文件路径
     */
    fun stopRecord(): String? {
        Logz.d("stopRecord")
        if (!isRecording) {
            Logz.w("Not recording, ignore stop request")
            return null
        }
        
        // Polling stops first so the loop cannot read maxAmplitude or fire callbacks while the
        // recorder is being stopped.
        cancelProgressUpdates()

        return try {
            recorder?.apply {
                stop()
                reset()
            }
            
            stopTime = System.currentTimeMillis()
            // For example, startTime 1000 and stopTime 4500 give 3500 ms.
            val duration = getElapsedTime()
            val filePath = outputFile?.absolutePath
            
            isRecording = false
            setState(RecordState.STOPPED)
            
            Logz.d("Record stopped, duration: ${duration}ms, file: $filePath")

            filePath?.let {
                callback?.onStopped(it, duration)
            }
            
            filePath
        } catch (e: RuntimeException) {
            Logz.e("Failed to stop recording: ${e.message}", e)
            callback?.onError("停止录音失败")
            runCatching { outputFile?.delete() }
            isRecording = false
            updateRecordService()
            state.value = RecordState.IDLE
            null
        } catch (e: Exception) {
            Logz.e("Unexpected error when stopping record: ${e.message}", e)
            callback?.onError("录音异常")
            isRecording = false
            state.value = RecordState.IDLE
            null
        } finally {
            // Runs after the return value has been computed, so the recorder is released on
            // success and on failure.
            releaseRecorder()
        }
    }
    
    /**
     * 取消录音
     */
    fun cancelRecord() {
        Logz.d("cancelRecord")
        if (!isRecording) {
            Logz.w("Not recording, ignore cancel request")
            return
        }

        // 先取消进度刷新

        cancelProgressUpdates()
        
        try {
            // 先停止录音，再重置和清理资源
            recorder?.apply {
                stop()
                reset()
            }
            
            // 删除录音文件
            outputFile?.let { file ->
                if (file.exists()) {
                    val deleted = file.delete()
                    Logz.d("Record file deleted: $deleted")
                }
            }
            
            isRecording = false
            setState(RecordState.IDLE)
            
            Logz.d("Record cancelled")
            callback?.onCancelled()
        } catch (e: RuntimeException) {
            // MediaRecorder 在异常情况下 stop() 可能抛出 RuntimeException
            Logz.e("Failed to cancel recording: ${e.message}", e)
            outputFile?.let { file ->
                runCatching {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            isRecording = false
            updateRecordService()
            state.value = RecordState.IDLE
            callback?.onError("取消失败")
        } catch (e: Exception) {
            Logz.e("Unexpected error when canceling record: ${e.message}", e)
            outputFile?.let { file ->
                runCatching {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            isRecording = false
            state.value = RecordState.IDLE
            callback?.onError("取消失败")
        } finally {
            // The recorder and file reference are released on every exit from cancellation, even
            // when stop threw.
            releaseRecorder()
        }
    }
    
    /**
     * 设置录音配置
     * @param config 录音配置
     */
    fun setConfig(config: TimbreCloneConfig) {
        this.config = config
    }
    
    /**
     * 设置录音状态监听
     * @param callback 录音回调
     */
    fun setCallback(callback: RecordCallback) {
        this.callback = callback
    }

    /**
     * 获取最大录音时长
     * @return 最大录音时长
     */
    fun getMaxDuration(): Long {
        return config.recordMaxTime
    }
    
    /**
     * 释放录音器资源
     */
    private fun releaseRecorder() {
        // reset has its own try so that release still runs when reset fails. The finally block
        // clears the references in every case.
        try {
            recorder?.apply {
                try {
                    reset()
                } catch (e: Exception) {
                    Logz.w("Failed to reset MediaRecorder: ${e.message}")
                }
                release()
            }
        } catch (e: Exception) {
            Logz.e("Failed to release MediaRecorder: ${e.message}", e)
        } finally {
            recorder = null
            outputFile = null
        }
    }
    
    /**
     * Any active session is cancelled, so its file is deleted. Callbacks are then dropped so
     * nothing fires afterwards.
     */
    fun destroy() {
        Logz.d("RecordManager destroy")
        if (isRecording) {
            cancelRecord()
        }
        cancelProgressUpdates()
        releaseRecorder()
        callback = null
    }
    
    /**
     * 获取当前录音振幅
     */
    fun getAmplitude(): Int {
        return try {
            // maxAmplitude returns the peak since the previous call, so each progress tick reports
            // the peak of that interval. Returns 0 when no recorder exists.
            recorder?.maxAmplitude ?: 0
        } catch (e: Exception) {
            Logz.e("Failed to get amplitude: ${e.message}")
            0
        }
    }
    
    /**
     * 获取录音时长（毫秒）
     */
    fun getElapsedTime(): Long {
        // If recording started at 1000 and the last stop was at 900, the first branch is skipped.
        // While recording at 2200 this returns 1200, and after stopping it returns 0 until
        // stopTime is set.
        return if (stopTime > startTime) {
            stopTime - startTime
        } else if (isRecording) {
            System.currentTimeMillis() - startTime
        } else {
            0L
        }
    }

    /**
     * Notifies the service first, then posts the new state asynchronously, so observers may see it
     * after this call returns.
     */
    private fun setState(state: RecordState) {
        updateRecordService()
        this.state.postValue(state)
    }

    private fun startProgressUpdates() {
        cancelProgressUpdates()
        // Checks isRecording and isActive on every pass. Stopping, cancelling or cancelling the
        // job ends the loop within one interval.
        progressJob = scope.launch(Dispatchers.Main) {
            while (isRecording && isActive) {
                delay(updateInterval)
                
                val amp = getAmplitude()
                val duration = getElapsedTime()
                callback?.onProgress(duration, amp)

                // A max time of 0 or less disables the limit. Otherwise, with 60000, this fires on
                // every tick from 60000 ms onward until the caller stops recording.
                if(getMaxDuration() > 0 && duration >= getMaxDuration()) {
                    callback?.onMaxDurationReached(duration, amp)
                }
            }
        }
    }
    
    private fun cancelProgressUpdates() {
        // Cancelling the job and nulling it lets startProgressUpdates call this safely before it
        // launches a new job.
        progressJob?.cancel()
        progressJob = null

        progressRunnable?.let {
            handler?.removeCallbacks(it)
        }
        progressRunnable = null
        handler = null
    }

    fun requestPermissionAndStart(context: Context, requestCode: Int, onGrantedCallback: PermissionCallback<List<String>>?, onDeniedCallback: PermissionCallback<List<String>>?){
        // When the context is a FragmentActivity for which DensityUtils.isActivityUnavailable
        // returns true, nothing is started and neither callback is invoked.
        if (context is FragmentActivity && DensityUtils.isActivityUnavailable(context)) return
       if (!PermissionHelper.hasRecordAudioPermission(context.applicationContext)) {
            // The granted callback runs first. Permission is then checked again, and recording
            // starts only if the permission is really held; otherwise the denied callback also
            // runs.
            PermissionHelper.requestRecordAudioPermission(context, requestCode, { permissions ->
                onGrantedCallback?.onResult(permissions)
                val has = PermissionHelper.hasRecordAudioPermission(context.applicationContext)
                Logz.i("startRecordForPermission-onDenied:($has) $onGrantedCallback ")
                if(has) {
                    startRecord(context)
                } else {
                    onDeniedCallback?.onResult(permissions)
                }
            }, { permissions ->
                Logz.i("startRecordForPermission-onDenied: $permissions")
                onDeniedCallback?.onResult(permissions)
            }
            )
        } else {
            startRecord(context)
        }
    }
    
    interface RecordCallback {
        fun onStarted()
        /**
         * The second argument receives the raw getAmplitude value for the last interval.
         */
        fun onProgress(elapsedMs: Long, rmsDb: Int)
        fun onStopped(audioPath: String, durationMs: Long)
        fun onCancelled()
        fun onError(message: String)
        fun onMaxDurationReached(elapsedMs: Long, amplitude: Int)
    }
    
    /**
     * STOPPED is reached only through a successful stopRecord. Cancellation and every failure
     * return to IDLE.
     */
    enum class RecordState {
        IDLE,
        RECORDING,
        STOPPED
    }


    
    fun isRecording() = isRecording

    private fun updateRecordService(){
        // The boolean "recording" extra carries the current isRecording value, and setPackage
        // limits delivery to this app.
        val intent = Intent(AppContextHolder.getContext(), RecordService::class.java)
        if( isRecording()) {
            intent.putExtra("recording", true)
        } else {
            intent.putExtra("recording", false)
        }
        intent.setPackage(AppContextHolder.getPackageName())
        try {

            // From Android O onward a foreground service start is used. Exceptions, such as the
            // ones thrown when background service starts are not allowed, are logged and swallowed
            // so recording is not interrupted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                AppContextHolder.getContext().applicationContext.startForegroundService(intent)
            } else {

                AppContextHolder.getContext().applicationContext.startService(intent)
            }
        } catch (e: Exception) {
            Logz.e(e)
        }
    }
}
