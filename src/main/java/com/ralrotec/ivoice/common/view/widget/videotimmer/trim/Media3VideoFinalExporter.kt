/*
 * Exports a clip of a source video together with a separate audio file into one output file with
 * Media3 Transformer, and returns the output path or the failure as a Result. The export function
 * switches to the main thread and deletes any earlier output. It then posts setup to the main
 * looper, which builds a two-sequence Composition (the clipped video item, then the whole audio
 * item), starts a Transformer and polls its progress every 200 ms. The polling runnable, the
 * Transformer reference and the last reported percent live in coroutine-local variables shared by
 * the helper functions and the listener. The coroutine is resumed at most once, guarded by
 * isActive, and cancellation posts a Transformer cancel.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.media3.common.MediaItem
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer

import com.ralrotec.ivoice.utils.logInfoWithTag
import com.ralrotec.ivoice.utils.logWarnWithTag

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object Media3VideoFinalExporter {

    /**
     * Suspends until the export finishes, fails or fails to start, and returns success with
     * outputPath or failure with the thrown error. Cancelling the caller cancels the Transformer
     * instead of producing a Result. The clip bounds apply to the video only, and progressCallback
     * gets values clamped to 0..100 or null while progress is unavailable.
     */
    suspend fun export(
        context: Context,
        sourceVideoPath: String,
        audioPath: String,
        outputPath: String,
        clipStartMs: Long,
        clipEndMs: Long,
        progressCallback: ((Int?) -> Unit)?,
    ): Result<String> = withContext(Dispatchers.Main) {
        val startedAt = System.currentTimeMillis()
        logInfoWithTag(
            TAG,
            "export start clipStartMs=$clipStartMs clipEndMs=$clipEndMs source=${describeFile(File(sourceVideoPath))} audio=${describeFile(File(audioPath))} output=$outputPath",
        )
        val outputFile = File(outputPath)
        // If an old output file cannot be deleted, that is only logged and the export goes on.
        outputFile.parentFile?.mkdirs()
        if (outputFile.exists()) {
            val deleted = outputFile.delete()
            logInfoWithTag(TAG, "delete existing output=$outputPath deleted=$deleted")
        }
        val appContext = context.applicationContext
        val handler = Handler(Looper.getMainLooper())

        suspendCancellableCoroutine { cont ->
            var transformer: Transformer? = null
            var progressPolling: Runnable? = null
            var lastReportedProgress: Int? = null
            // This flag separates "nothing sent yet" from "last sent was null", because
            // lastReportedProgress also starts as null.
            var hasReportedProgress = false

            fun emitProgress(percent: Int?) {
                val normalized = percent?.coerceIn(0, 100)
                // Only changes are forwarded: inputs 42, 42, 130, null emit 42, 100, null. A null
                // as the very first value is still emitted.
                if (hasReportedProgress && normalized == lastReportedProgress) return
                hasReportedProgress = true
                lastReportedProgress = normalized
                progressCallback?.invoke(normalized)
            }

            fun stopProgressPolling() {
                progressPolling?.let(handler::removeCallbacks)
                progressPolling = null
            }

            fun startProgressPolling(currentTransformer: Transformer) {
                val progressHolder = ProgressHolder()
                val polling = object : Runnable {
                    override fun run() {
                        // A failed query counts as progress state 3 (unavailable); only state 2 carries a percentage.
                        val progressState = runCatching {
                            currentTransformer.getProgress(progressHolder)
                        }.getOrDefault(3)
                        val percent = if (progressState == 2) {
                            progressHolder.progress
                        } else {
                            null
                        }
                        emitProgress(percent)
                        // Rescheduling only while this runnable is still the registered one lets
                        // stopProgressPolling end the loop, even when a run is already in
                        // progress.
                        if (progressPolling === this) {
                            handler.postDelayed(this, 200L)
                        }
                    }
                }
                progressPolling = polling
                handler.post(polling)
            }

            // The Transformer is built, started and cancelled only inside blocks posted to this
            // main-looper handler.
            handler.post {
                val clippingConfiguration = MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs(clipStartMs)
                    .setEndPositionMs(clipEndMs)
                    .build()

                // Only the video item is clipped; the audio item below is used whole.
                val videoMediaItem = MediaItem.Builder()
                    .setUri(Uri.fromFile(File(sourceVideoPath)))
                    .setClippingConfiguration(clippingConfiguration)
                    .build()
                val videoEditedMediaItem = EditedMediaItem.Builder(videoMediaItem)
                    .o(true)
                    .build()

                val audioMediaItem = MediaItem.fromUri(Uri.fromFile(File(audioPath)))
                val audioEditedMediaItem = EditedMediaItem.Builder(audioMediaItem)
                    .p(true)
                    .build()

                // The first sequence holds the video item and the second holds the audio item.
                val composition = Composition.Builder(
                    EditedMediaItemSequence.f(listOf(videoEditedMediaItem)),
                    EditedMediaItemSequence.e(listOf(audioEditedMediaItem)),
                )
                    .d(true)
                    .c(false)
                    .build()
                logInfoWithTag(
                    TAG,
                    "composition built transmuxVideo=true transmuxAudio=false output=$outputPath",
                )

                val listener = object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        stopProgressPolling()
                        // Polling stops before this check, so it stops even when the coroutine was
                        // already cancelled and no result is delivered.
                        if (!cont.isActive) return
                        emitProgress(100)
                        logInfoWithTag(
                            TAG,
                            "export completed costMs=${System.currentTimeMillis() - startedAt} output=${describeFile(outputFile)}",
                        )
                        // The caller gets outputPath itself, not the ExportResult.
                        cont.resume(Result.success(outputPath))
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException,
                    ) {
                        stopProgressPolling()
                        if (!cont.isActive) return
                        logWarnWithTag(
                            TAG,
                            "export error costMs=${System.currentTimeMillis() - startedAt} output=${describeFile(outputFile)}",
                            exportException,
                        )
                        cont.resume(Result.failure(exportException))
                    }
                }

                val transformerBuilder = Transformer.Builder(appContext)

                val currentTransformer = transformerBuilder
                    .addListener(listener)
                    .build()
                transformer = currentTransformer

                // The cancellation handler is registered only after transformer is assigned. It
                // posts to the handler because invokeOnCancellation callbacks may run on any
                // thread.
                cont.invokeOnCancellation {
                    handler.post {
                        stopProgressPolling()
                        // A throwing cancel is caught and logged, so it does not escape the posted
                        // block.
                        runCatching { transformer?.cancel() }
                            .onSuccess {
                                logInfoWithTag(
                                    TAG,
                                    "export cancelled costMs=${System.currentTimeMillis() - startedAt} output=$outputPath",
                                )
                            }
                            .onFailure { error ->
                                logWarnWithTag(TAG, "cancel transformer failed output=$outputPath", error)
                            }
                    }
                }

                try {
                    logInfoWithTag(TAG, "transformer start output=$outputPath")
                    currentTransformer.start(composition, outputPath)
                    // Polling begins only after start returns. If start throws, it never begins
                    // and the catch block reports the error.
                    startProgressPolling(currentTransformer)
                } catch (t: Throwable) {
                    stopProgressPolling()
                    if (cont.isActive) {
                        logWarnWithTag(
                            TAG,
                            "transformer start failed costMs=${System.currentTimeMillis() - startedAt} output=$outputPath",
                            t,
                        )
                        // A start failure is delivered as Result.failure and not thrown to the
                        // caller.
                        cont.resume(Result.failure(t))
                    }
                }
            }
        }
    }

    private const val TAG = "Media3VideoFinalExporter"

    private fun describeFile(file: File): String {
        // A missing file is reported with length 0.
        return "path=${file.path} exists=${file.exists()} length=${if (file.exists()) file.length() else 0L}"
    }
}
