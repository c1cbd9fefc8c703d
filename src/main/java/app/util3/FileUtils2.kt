/*
 * Works out upload metadata (name, size, MIME type, access mode) for a file path or a content URI,
 * and computes Base64-encoded MD5 digests of a whole file or of one byte range. On Android 10+, a
 * path outside the app's own directories is looked up in the MediaStore collections in a fixed
 * order; if none matches, or the device is older, the file is read directly. Each FileInfo is
 * tagged URI_MODE or FILE_MODE, and both MD5 methods branch on that tag to read through the
 * content resolver or from the absolute path. Public entry points catch exceptions, log them and
 * return null.
 */
package app.util3

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.model.FileInfo
import quasafen.report.QuasaFenLogger
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import kotlin.math.min

/**
 * 文件工具类
 * 
 * 提供文件操作相关的工具方法，包括：
 * - 文件信息获取（从URI/文件路径/InputStream）
 * - 文件MD5计算（完整文件/分片）
 * - 文件类型检测
 * - 私有目录判断
 */
abstract class FileUtils2 {

    companion object {
        /**
         * Prefix for every log call in this companion, so messages from these helpers share one
         * tag.
         */
        private val tag = getModuleName() + ".FileUtils"

        /**
         * 从文件路径获取文件信息
         *
         * Android 10+ 的非私有路径先查询MediaStore，查不到时直接读取文件
         */
        fun getFileInfo(context: Context, filePath: String, contentType: String?): FileInfo? {
            // MediaStore is tried only on API 29+ for non-private paths; a null result falls back
            // to the File branch. That branch throws for a missing file, and the catch below turns
            // it into null. Example: a path under filesDir skips MediaStore entirely.
            return try {
                var result: FileInfo? = null

                // Android 10+ 外部文件先使用MediaStore，查不到再使用File
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    !isPrivatePath(context,filePath)) {
                    // Null when no collection holds a row whose DATA column equals filePath
                    // exactly.
                    result = getFileInfoFromMediaStore(context,filePath,contentType)
                }
                if (result == null) {
                    // Also reached on pre-Q devices and for private paths, where MediaStore is
                    // never queried.
                    result = getFileInfoFromFile(filePath,contentType)
                }

                QuasaFenLogger.logInfo(tag, "getFileInfo(filePath) info:${result ?: null}")
                // 返回最终结果
                result
            } catch (e: Exception) {
                // Any failure, including a missing file, ends as null rather than a partial
                // FileInfo.
                QuasaFenLogger.logError(tag, "getFileInfo() Exception: ${e.message}")
                null
            }
        }

        /**
         * 从URI获取文件信息
         *
         * @param context Android上下文
         * @param uri 文件URI
         * @param contentType 可选的MIME类型
         * @return FileInfo 文件信息对象，失败返回null
         *
         * 返回的FileInfo包含：contentType, fileName, fileSize等
         */
        fun getFileInfo(context: Context, uri: Uri, contentType: String?): FileInfo? {
            return try {
                // The stream is opened so fillFileInfoFromUri can take the size from a
                // FileInputStream's channel, and it is closed right after. It may be null if the
                // provider returns none.
                val inputStream = context.contentResolver.openInputStream(uri)
                val info = FileInfo()
                info.accessMode = FileInfo.AccessMode.URI_MODE
                info.uri = uri
                // Must run before resolveContentType so the cursor's MIME type is already in info;
                // with it present, no header sniffing happens.
                fillFileInfoFromUri(context, uri, inputStream, info)
                inputStream?.close()
                // A non-empty contentType argument overrides the MIME type read from the cursor.
                resolveContentType(contentType, info, uri)
                QuasaFenLogger.logInfo(tag, "getFileInfo(uri) info:${info ?: null}")
                // 尝试获取永久权限
                try {
                    // A failure here, such as a SecurityException for a URI not granted as
                    // persistable, is only logged, and info is still returned.
                    context.contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }catch (e: Exception){
                    QuasaFenLogger.logWarn(tag,e.message)
                }

                // 返回最终结果
                info
            } catch (e: Exception) {
                QuasaFenLogger.logError(tag, "getFileInfo() Exception: ${e.message}")
                null
            }
        }

        /**
         * 从URI填充FileInfo的基础信息
         */
        private fun fillFileInfoFromUri(context: Context, uri: Uri,inputStream: InputStream?, info: FileInfo) {
            // Query failures are logged and swallowed so the name and size fallbacks below still
            // run.
            try {
                // 从ContentResolver获取文件信息
                val projection = arrayOf(
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATA
                )

                // Only the first row is read. A column the provider lacks (index -1) leaves that
                // field at its default; DATA is requested but never read.
                context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        if (displayNameIndex != -1) {
                            info.fileName = cursor.getString(displayNameIndex)
                        }

                        val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                        if (sizeIndex != -1) {
                            info.fileSize = cursor.getLong(sizeIndex)
                        }

                        val mimeTypeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                        if (mimeTypeIndex != -1) {
                            info.contentType = cursor.getString(mimeTypeIndex)
                        }
                    }
                }
            } catch (e: Exception) {
                QuasaFenLogger.logError(tag, "获取文件信息失败: ${e.message}")
            }

            // 设置文件名（如果没有获取到）
            if (info.fileName.isEmpty()) {
                // Falls back to the last segment of the URI path, e.g. "/document/123" gives
                // "123"; with no path the name becomes "".
                info.fileName = uri.path?.let { path ->
                    path.substringAfterLast("/")
                } ?: ""
            }

            // FileInputStream时通过通道获取文件大小
            if (inputStream is java.io.FileInputStream) {
                // The channel size replaces any SIZE value from the cursor whenever the provider
                // handed back a FileInputStream.
                info.fileSize = inputStream.channel.size()
            }
        }


        /**
         * 从MediaStore获取文件信息
         * 
         * @param context Android上下文
         * @param filePath 文件路径
         * @param contentType 可选的MIME类型
         * @return FileInfo 文件信息，失败返回null
         * 
         * 尝试从各个MediaStore集合查询：
         * 图片、音频、视频、下载文件
         */
        private fun getFileInfoFromMediaStore(context: Context, filePath: String, contentType: String?): FileInfo? {
            // 尝试从各个MediaStore集合查询
            val imageInfo = queryFileInfo(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePath,contentType)
            // The first collection with a match wins, in the order images, audio, video,
            // downloads, so a path is never reported from two collections.
            if (imageInfo != null) {
                return imageInfo
            }

            val audioInfo = queryFileInfo(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filePath,contentType)
            if (audioInfo != null) {
                return audioInfo
            }

            val videoInfo = queryFileInfo(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePath,contentType)
            if (videoInfo != null) {
                return videoInfo
            }

            // MediaStore.Downloads exists only from API 29, which matches the Q check in
            // getFileInfo, the only caller.
            val downloadInfo = queryFileInfo(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, filePath,contentType)
            if (downloadInfo != null) {
                return downloadInfo
            }

            // Null here makes getFileInfo fall back to reading the file directly.
            return null
        }

        /**
         * 从文件获取文件信息
         *
         * @param filePath 文件路径
         * @param contentType 可选的MIME类型
         * @return FileInfo 文件信息
         *
         * 通过File对象直接读取文件信息
         */
        private fun getFileInfoFromFile(filePath: String, contentType: String?): FileInfo {
            // Only existence is checked; an unreadable file still gets a FileInfo and fails later
            // when hashed.
            val file = File(filePath)
            if (!file.exists()) {
                // Thrown on purpose; getFileInfo catches it and returns null.
                throw Exception("The file not exists! path:$filePath")
            }

            val info = FileInfo()
            info.accessMode = FileInfo.AccessMode.FILE_MODE
            info.absolutePath = filePath
            // Size and name come straight from the file system, with absolutePath kept for the
            // FILE_MODE branches of the MD5 methods.
            info.fileSize = file.length()
            info.fileName = file.name
            // Without an explicit contentType, the MIME type is guessed from the path's suffix,
            // not from file contents.
            applyContentTypeFromName(contentType, info, file.path)

            return info

        }


        /**
         * 从MediaStore查询文件信息
         * 
         * @param context Android上下文
         * @param collection MediaStore集合URI
         * @param path 文件路径
         * @return FileInfo 文件信息，失败返回null
         */
        private fun queryFileInfo(context: Context, collection: Uri, path: String, contentType: String?): FileInfo? {
            // RELATIVE_PATH and DATA are requested, but buildFileInfo reads only _ID, MIME_TYPE,
            // SIZE and DISPLAY_NAME.
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA
            )

            // Exact string equality on DATA, so a differently spelled path to the same file does
            // not match.
            val selection = "${MediaStore.MediaColumns.DATA} = ?"
            val selectionArgs = arrayOf(path)

            // 执行查询
            context.contentResolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                null
            )?.use { cursor ->
                return buildFileInfo(context, collection, cursor)?.apply {
                    // The cursor's MIME type is already set, so an explicit contentType replaces
                    // it; otherwise it is kept, and the header is sniffed only when the cursor had
                    // none.
                    resolveContentType(contentType,this,this.uri)
                }
            }
            // Reached when the provider returns no cursor; an empty cursor returns null through
            // buildFileInfo instead.
            return null
        }

        /**
         * 构建文件信息对象
         * 
         * @param context Android上下文
         * @param collection MediaStore集合URI
         * @param cursor 包含文件信息的Cursor
         * @return FileInfo 文件信息
         * 
         * 从Cursor中提取文件属性并构建FileInfo对象。
         * 包含文件URI、类型、大小、名称等信息。
         */
        private fun buildFileInfo(
            context: Context,
            collection: Uri,
            cursor: Cursor
        ): FileInfo? {
            // An empty result yields null, so getFileInfoFromMediaStore moves on to the next
            // collection.
            if (!cursor.moveToFirst()) return null

            return FileInfo().apply {
                accessMode = FileInfo.AccessMode.URI_MODE
                try {

                    val idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                    val id = if (idIndex != -1) cursor.getInt(idIndex) else -1
                    // Builds the item URI from collection and row id, e.g. an images collection
                    // URI plus id 42 ends in "/42".
                    uri = Uri.withAppendedPath(collection, id.toString())

                    val mimeTypeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                    if (mimeTypeIndex != -1) {
                        contentType = cursor.getString(mimeTypeIndex)
                    }

                    val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                    if (sizeIndex != -1) {
                        fileSize = cursor.getLong(sizeIndex)
                    }

                    val displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    if (displayNameIndex != -1) {
                        fileName = cursor.getString(displayNameIndex)
                    }

                    // 尝试获取永久权限
                    if (uri != null) {
                        try {

                            // The grant attempt is best-effort; a failure is only logged and the
                            // FileInfo is still returned.
                            context.contentResolver.takePersistableUriPermission(
                                uri!!,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                        } catch (e: Exception) {
                            QuasaFenLogger.logWarn(tag, "Failed to take persistable permission: ${e.message}")
                        }
                    }
                } catch (t: Throwable) {
                    QuasaFenLogger.logError(tag, "Failed to build FileInfo: ${t.message}")
                    // A non-local return: any Throwable while reading columns makes the whole
                    // buildFileInfo return null, not a half-filled object.
                    return null
                }
            }
        }



        /**
         * 检查文件路径是否为私有路径
         * 
         * @param context Android上下文
         * @param path 文件路径
         * @return true表示是私有路径，false表示共享路径
         * 
         * 检查范围包括：
         * - 应用内部文件目录
         * - 应用内部缓存目录
         * - 应用外部文件目录
         * - 应用外部缓存目录
         */
        private fun isPrivatePath(context: Context, path: String): Boolean {
            // An empty path counts as shared, so the MediaStore lookup is still attempted.
            if (path.isEmpty()) return false

            // The external directories can be null when external storage is unavailable;
            // filterNotNull drops them so only existing roots are compared.
            val privatePaths = listOf(
                context.filesDir.absolutePath,
                context.cacheDir.absolutePath,
                context.getExternalFilesDir(null)?.absolutePath,
                context.externalCacheDir?.absolutePath
            ).filterNotNull()

            // A raw string-prefix test with no normalization, e.g. "/data/user/0/app/files/a.txt"
            // is private when filesDir is "/data/user/0/app/files".
            return privatePaths.any { path.startsWith(it) }.also { isPrivate ->
                if (isPrivate) {
                    QuasaFenLogger.logDebug(tag, "isPrivatePath() is private path. path=$path")
                }
            }
        }

        /**
         * 设置文件的MIME类型
         * 
         * @param contentType 用户指定的MIME类型
         * @param info FileInfo文件信息对象
         * @param uri 文件URI（可选）
         * 
         * 设置逻辑：
         * 1. 优先使用用户指定的contentType
         * 2. 如果info中已有类型且无参数，直接返回
         * 3. 如果有URI，读取文件头检测MIME类型，检测不到时使用"application/octet-stream"
         * 4. 没有URI时使用"application/octet-stream"
         */
        fun resolveContentType(
            contentType: String?,
            info: FileInfo,
            uri: Uri?
        ) {
            // Precedence: a non-empty argument always wins; otherwise an existing non-empty
            // info.contentType is left untouched; otherwise the header is sniffed when a URI
            // exists; otherwise the default applies.
            val finalContentType = when {
                // 优先使用用户指定的类型
                !contentType.isNullOrEmpty() -> contentType
                
                // 如果已有类型且无参数，直接使用
                info.contentType.isNotEmpty() -> return
                
                // 通过文件头检测
                uri != null -> {
                    try {
                        // Uses the application context from AppContextHolder, not the caller's,
                        // and opens a fresh stream separate from any the caller holds.
                        getAppContext().contentResolver.openInputStream(uri)?.use { inputStream ->
                            // 读取文件头部字节用于识别类型
                            val buffer = ByteArray(10)
                            // Only the first 10 bytes are inspected; a 4-byte file leaves the
                            // remaining 6 buffer bytes as zero.
                            inputStream.read(buffer)
                            val mimeType = MimeTypeUtils.getMimeTypeByHeader(buffer)

                            // A header MimeTypeUtils does not recognize falls back to the generic
                            // binary type.
                            info.contentType = mimeType ?: "application/octet-stream"
                        }
                    } catch (e: Exception) {
                        // If opening or reading fails, info.contentType stays as it was, which is
                        // empty on this path.
                        QuasaFenLogger.logError(tag, "setContentType() Exception:${e.message}")
                    }
                    // Returns early because this branch writes info.contentType itself; the
                    // assignment at the end must not run.
                    return
                }
                
                // 默认类型
                else -> "application/octet-stream"
            }

            // 设置contentType
            info.contentType = finalContentType
        }

        /**
         * 根据文件名推断MIME类型
         */
        private fun applyContentTypeFromName(contentType: String?, info: FileInfo, filename: String?) {
            // Same precedence as resolveContentType but without header sniffing: explicit
            // argument, then default for an empty name, then suffix lookup, e.g. "/sdcard/a.jpg"
            // resolves through its ".jpg" suffix.
            val finalContentType = when {
                !contentType.isNullOrEmpty() -> contentType
                filename.isNullOrEmpty() -> "application/octet-stream"
                else -> {
                    val mimeType = MimeTypeUtils.getMimeTypeBySuffix(filename)
                    mimeType ?: "application/octet-stream"
                }
            }
            info.contentType = finalContentType
        }


        /**
         * 计算整个文件的MD5
         */
        fun computeMd5(context: Context, fileInfo: FileInfo): String? {
            // The file is streamed through 8 KiB reads into one digest; the 16-byte MD5 is
            // Base64-encoded without line breaks, giving 24 characters.
            return try {
                val md = MessageDigest.getInstance("MD5")
                var bytesRead = 0
                val buffer = ByteArray(8192)

                when (fileInfo.accessMode) {
                    FileInfo.AccessMode.URI_MODE -> {
                        // URI 方式：逐块处理
                        val uri = fileInfo.uri
                        // With a null uri or a null stream nothing is hashed, and the digest of
                        // empty input is returned, not null.
                        if (uri != null) {
                            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                    md.update(buffer, 0, bytesRead)
                                }
                            }
                        }
                    }
                    FileInfo.AccessMode.FILE_MODE -> {
                        // 文件路径方式：逐块处理
                        FileInputStream(fileInfo.absolutePath).use { inputStream ->
                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                md.update(buffer, 0, bytesRead)
                            }
                        }
                    }
                    else -> {
                        // Any access mode other than the two handled ones yields null without
                        // opening anything.
                        QuasaFenLogger.logError(tag, "不支持的文件访问模式")
                        return null
                    }
                }

                // Value of the try expression, so the result is either this Base64 string or null
                // from the catch.
                Base64.encodeToString(md.digest(), Base64.NO_WRAP)
            } catch (e: Exception) {
                QuasaFenLogger.logError(tag, "计算文件MD5失败: ${e.message}")
                null
            }
        }

        /**
         * 计算文件分片MD5
         */
        fun computeChunkMd5(context: Context, fileInfo: FileInfo, offset: Long, length: Int): String? {
            return try {
                // Same encoding as computeMd5, but covers at most length bytes starting at offset.
                val md = MessageDigest.getInstance("MD5")
                val buffer = ByteArray(8192)
                var bytesRead = 0
                var bytesToRead = length

                when (fileInfo.accessMode) {
                    FileInfo.AccessMode.URI_MODE -> {
                        val uri = fileInfo.uri
                        if (uri != null) {
                            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                                var toSkip = offset // 跳过偏移量之前的数据
                                // skip() may return 0 without being at end of stream, so one byte
                                // is read to tell them apart: -1 ends skipping, otherwise that
                                // byte counts as skipped. Example: offset 10000 might skip 8192,
                                // then 1808.
                                while (toSkip > 0) {
                                    val skipped = inputStream.skip(toSkip)
                                    if (skipped > 0) {
                                        toSkip -= skipped
                                    } else if (inputStream.read() == -1) {
                                        // An offset past the end leaves nothing to hash, so the
                                        // empty-input digest is returned.
                                        break
                                    } else {
                                        toSkip--
                                    }
                                }
                                
                                // Each read is capped at the remaining count so hashing stops
                                // exactly at length; length 20000 reads 8192, 8192, then 3616.
                                // Reaching EOF first yields a shorter chunk's digest.
                                while (bytesToRead > 0 && inputStream.read(buffer, 0, min(buffer.size, bytesToRead)).also { bytesRead = it } != -1) {
                                    md.update(buffer, 0, bytesRead)
                                    bytesToRead -= bytesRead
                                }
                            }
                        }
                    }
                    FileInfo.AccessMode.FILE_MODE -> {
                        // 文件路径方式：使用RandomAccessFile直接定位
                        RandomAccessFile(fileInfo.absolutePath, "r").use { raf ->
                            raf.seek(offset) // 直接跳转到偏移位置
                            
                            while (bytesToRead > 0 && raf.read(buffer, 0, min(buffer.size, bytesToRead)).also { bytesRead = it } != -1) {
                                md.update(buffer, 0, bytesRead)
                                bytesToRead -= bytesRead
                            }
                        }
                    }
                    else -> {
                        QuasaFenLogger.logError(tag, "不支持的文件访问模式")
                        return null
                    }
                }

                // Explicit return from inside try; the catch below still maps any exception to
                // null.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP)
            } catch (e: Exception) {
                QuasaFenLogger.logError(tag, "计算分片MD5失败: ${e.message}")
                null
            }
        }

    }
}
