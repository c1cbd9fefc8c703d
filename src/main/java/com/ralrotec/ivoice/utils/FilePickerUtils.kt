package com.ralrotec.ivoice.utils

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.common.AppContextHolder
import app.filepicker.FilePickerCloneHolder
import app.filepicker.FilePickerLauncherProvider
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import java.io.File
import java.io.InputStream
import java.security.MessageDigest

/**
 * Picking files (text and PDF for reading, audio and video for cloning) and the text files the app
 * keeps: written under the app's files dir, temporary copies under its cache dir.
 */
class FilePickerUtils {

    /** Told about a picked or shared file; each receiver overrides the calls it handles. */
    interface FilePickerCallback {
        fun onStart() {}
        fun onFinished() {}
        fun onError(error: String) {}
        /** A text file, ready to read. */
        fun onFileCached(fileName: String, fileUri: Uri, fileHash: String, size: Long) {}
        /** A PDF file, which needs extraction. */
        fun onFileSelected(fileName: String, fileUri: Uri, fileHash: String, size: Long) {}
        fun onFilePickerLoading() {}
        fun onFilePickerCancelled() {}
        fun onFilePickerError(error: String) {}
        fun onPdfFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {}
        fun onTxtFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {}
    }

    /** Told about a picked audio or video file. */
    interface FileSelectionListener {
        fun onMediaFileSelected(
            fileName: String,
            fileUri: Uri,
            fileHash: String,
            fileSize: Long,
            mimeType: String?,
            isLocal: Boolean,
            fileId: Long
        )
    }

    /** Told when a pick starts, ends or fails. */
    interface OnFilePickListener {
        fun onPickStarted()
        fun onPickFinished()
        fun onPickFailed(error: String)
    }

    /** Told about a file picked for import: an audio or video file, a failure, or no file at all. */
    interface FileImportCallback {
        fun onFileSelected(
            fileName: String,
            fileUri: Uri,
            fileHash: String,
            fileSize: Long,
            mimeType: String?,
            isVideo: Boolean,
            duration: Long,
        )

        fun onError(error: String)

        fun onCancel()
    }

    companion object {
        private const val MIME_PDF = "application/pdf"
        private const val SUMMARY_LENGTH = 50

        /** Set when a picker screen is opened, read once when the app comes back. */
        @Volatile
        private var pickerOpened = false

        /**
         * Registers the screen's picker (the provider is its activity or fragment). A picked file
         * goes to the listener's FilePickerCallback calls when it has them; the listener is told
         * when the pick starts and ends.
         */
        fun obtainFilePicker(provider: FilePickerLauncherProvider, listener: OnFilePickListener): FilePickerCloneHolder {
            val launcher = (provider as ActivityResultCaller).registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                val uri = result.data?.data
                val callback = listener as? FilePickerCallback
                if (result.resultCode != Activity.RESULT_OK || uri == null) {
                    callback?.onFilePickerCancelled()
                    listener.onPickFinished()
                } else {
                    listener.onPickStarted()
                    if (callback != null) handleFileUri(uri, callback)
                    listener.onPickFinished()
                }
            }
            return FilePickerCloneHolder(launcher)
        }

        /**
         * Registers an audio or video import on the fragment: a picked media file reaches the
         * callback as handleFileUri hands it on, anything else as an error.
         */
        fun registerFileImport(fragment: Fragment, callback: FileImportCallback): ActivityResultLauncher<Intent> {
            val receiver = object : FilePickerCallback, FileSelectionListener {
                override fun onMediaFileSelected(
                    fileName: String,
                    fileUri: Uri,
                    fileHash: String,
                    fileSize: Long,
                    mimeType: String?,
                    isLocal: Boolean,
                    fileId: Long
                ) = callback.onFileSelected(
                    fileName, fileUri, fileHash, fileSize, mimeType,
                    mimeType?.startsWith("video/") == true, mediaDuration(fileUri)
                )

                override fun onFilePickerError(error: String) = callback.onError(error)

                override fun onPdfFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) =
                    callback.onError(unsupported())

                override fun onTxtFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) =
                    callback.onError(unsupported())
            }
            return fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val uri = result.data?.data
                if (result.resultCode == Activity.RESULT_OK && uri != null) {
                    handleFileUri(uri, receiver)
                } else {
                    callback.onCancel()
                }
            }
        }

        /** Registers a picker on the fragment; its result goes to handleUri. */
        fun register(fragment: Fragment, callback: FilePickerCallback): ActivityResultLauncher<Intent> =
            fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val uri = result.data?.data
                if (result.resultCode == Activity.RESULT_OK && uri != null) {
                    handleUri(uri, callback)
                } else {
                    callback.onFilePickerCancelled()
                }
            }

        fun <I> launch(launcher: ActivityResultLauncher<I>, input: I) {
            pickerOpened = true
            launcher.launch(input)
        }

        /** Opens the document picker for a text or PDF file. */
        @Suppress("UNCHECKED_CAST")
        fun launch(launcher: ActivityResultLauncher<*>) =
            launch(launcher as ActivityResultLauncher<Intent>, documentIntent("text/*", MIME_PDF))

        fun openFilePicker(launcher: ActivityResultLauncher<Intent>) = launch(launcher)

        fun isReturningFromPicker(): Boolean {
            val opened = pickerOpened
            pickerOpened = false
            return opened
        }

        fun pickVideo(holder: FilePickerCloneHolder) =
            launch(holder.filePickerLauncher, documentIntent("video/*"))

        fun pickAudio(holder: FilePickerCloneHolder) =
            launch(holder.filePickerLauncher, documentIntent("audio/*"))

        fun open(holder: FilePickerCloneHolder) =
            launch(holder.filePickerLauncher, documentIntent("audio/*", "video/*"))

        fun pickFromAlbum(holder: FilePickerCloneHolder) =
            launch(holder.filePickerLauncher, Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI))

        fun pickFromFiles(holder: FilePickerCloneHolder) = open(holder)

        private fun documentIntent(vararg mimeTypes: String): Intent =
            Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
                if (mimeTypes.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }

        /** A picked text file goes to onFileCached, a PDF to onFileSelected. */
        fun handleUri(uri: Uri, callback: FilePickerCallback) {
            callback.onStart()
            val info = readInfo(uri)
            when {
                info == null -> callback.onError(unsupported())
                info.mimeType == MIME_PDF -> callback.onFileSelected(info.name, uri, info.hash, info.size)
                info.mimeType?.startsWith("text/") == true -> callback.onFileCached(info.name, uri, info.hash, info.size)
                else -> callback.onError(unsupported())
            }
            callback.onFinished()
        }

        /**
         * A picked file goes to onPdfFileSelected or onTxtFileSelected, or, for audio and video,
         * to the callback's onMediaFileSelected when it is a FileSelectionListener.
         */
        fun handleFileUri(uri: Uri, callback: FilePickerCallback) {
            callback.onFilePickerLoading()
            val info = readInfo(uri)
            val mime = info?.mimeType.orEmpty()
            when {
                info == null -> callback.onFilePickerError(unsupported())
                mime == MIME_PDF -> callback.onPdfFileSelected(info.name, uri, info.hash, info.size)
                mime.startsWith("text/") -> callback.onTxtFileSelected(info.name, uri, info.hash, info.size)
                (mime.startsWith("audio/") || mime.startsWith("video/")) && callback is FileSelectionListener ->
                    callback.onMediaFileSelected(info.name, uri, info.hash, info.size, info.mimeType, true, -1L)
                else -> callback.onFilePickerError(unsupported())
            }
        }

        /** A file shared into the app from another one. */
        fun handleSharedFile(uri: Uri, callback: FilePickerCallback) = handleFileUri(uri, callback)

        private class PickedFile(val name: String, val size: Long, val mimeType: String?, val hash: String)

        private fun unsupported() = "不支持该文件"

        private fun mediaDuration(uri: Uri): Long = runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(AppContextHolder.getContext(), uri)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: -1L
            } finally {
                retriever.release()
            }
        }.getOrDefault(-1L)

        private fun readInfo(uri: Uri): PickedFile? = runCatching {
            val resolver = AppContextHolder.getContext().contentResolver
            var name = uri.lastPathSegment.orEmpty()
            var size = -1L
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (nameIndex >= 0) cursor.getString(nameIndex)?.let { name = it }
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
                }
            }
            val hash = resolver.openInputStream(uri)?.use { md5(it) } ?: return@runCatching null
            if (size < 0) size = resolver.openInputStream(uri)?.use { it.skip(Long.MAX_VALUE) } ?: 0L
            PickedFile(name, size, resolver.getType(uri), hash)
        }.getOrNull()

        private fun md5(input: InputStream): String {
            val digest = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
            return digest.digest().joinToString("") { "%02x".format(it) }
        }

        /** The file's MD5 in hex, or null when it can't be read. */
        fun fileHash(file: File): String? = runCatching { file.inputStream().use { md5(it) } }.getOrNull()

        fun readFileContent(file: File): StringBuilder = StringBuilder(file.readText())

        fun readFileContent(uri: Uri): StringBuilder = StringBuilder(readTextFromUri(uri))

        fun readTextFromUri(uri: Uri): String =
            AppContextHolder.getContext().contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() }.orEmpty()

        private fun textDir(): File = File(AppContextHolder.getContext().filesDir, "text").apply { mkdirs() }

        private fun tempDir(): File = File(AppContextHolder.getContext().cacheDir, "temp").apply { mkdirs() }

        /** Writes the content to dir/fileName (appending if asked) and returns its path. */
        private fun write(dir: File, fileName: String, content: CharSequence, append: Boolean): String {
            val file = File(dir, fileName)
            if (append) file.appendText(content.toString()) else file.writeText(content.toString())
            return file.absolutePath
        }

        fun writeTempFile(fileName: String, content: CharSequence, append: Boolean): String =
            write(tempDir(), fileName, content, append)

        fun writeTempTextFile(fileName: String, content: CharSequence): String = writeTempFile(fileName, content, false)

        fun createTempFile(fileName: String, content: CharSequence): String = writeTempFile(fileName, content, false)

        fun saveTextToTempFile(fileName: String, content: CharSequence): String = writeTempFile(fileName, content, false)

        /** A new text file, named with the time so that files of one name don't overwrite each other. */
        fun createTextFile(fileName: String, content: CharSequence, append: Boolean): String =
            write(textDir(), "${fileName}_${System.currentTimeMillis()}.txt", content, append)

        /** Saves an edit of the file at lastPath beside it, or as a new file when there is none. */
        fun updateTextFile(lastPath: String, fileName: String, content: CharSequence): String {
            val dir = File(lastPath).parentFile?.takeIf { lastPath.isNotEmpty() } ?: textDir()
            return write(dir.apply { mkdirs() }, "${fileName}_edit.txt", content, false)
        }

        /** The text of an imported file, kept as markdown beside the app's text files. */
        fun saveFileMdByFileUri(fileName: String, content: CharSequence): String =
            runCatching { write(textDir(), "$fileName.md", content, false) }.getOrDefault("")

        /** The first characters of the text, shown in lists. */
        fun toSimpleContent(content: String): String = content.take(SUMMARY_LENGTH)

        fun getSummary(content: String): String = toSimpleContent(content)

        fun getNMarkdownBuilder(content: String): String = toSimpleContent(content)

        fun getPdfPageCount(filePath: String): Int {
            PDFBoxResourceLoader.init(AppContextHolder.getContext())
            return PDDocument.load(File(filePath)).use { it.numberOfPages }
        }
    }
}
