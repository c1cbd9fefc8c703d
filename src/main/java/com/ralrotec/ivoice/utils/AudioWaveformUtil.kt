/*
 * Reads audio files through MediaExtractor and MediaMetadataRetriever to report their basic
 * properties, and decodes a time range with MediaCodec into a peak-amplitude waveform delivered as
 * a Flow of chunks. readWaveformStreamRange drives the waveform path. It opens the source and
 * picks the audio track with findAudioTrack, then reads duration, sample rate and channel count
 * through the String overload of getAudioInfo and checks the MIME type against
 * SUPPORTED_MIME_TYPES. It then seeks, obtains a decoder from createAudioDecoder, and loops
 * feeding compressed samples in and draining PCM out, which decodePcm turns into mono floats.
 * Decoded frames are mapped to bucket indices, each bucket is reduced to its largest absolute
 * value, and the peaks are sent in chunkSize groups, followed by Complete or Error. The object
 * keeps no mutable state, and each call creates and releases its own extractor, retriever and
 * codec.
 */
package com.ralrotec.ivoice.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

/**
 * 音频工具类：提供音频解析、波形数据采集、编解码支持检查等功能
 * 
 * 主要功能：
 * - 从Uri或文件路径获取音频信息（时长、采样率、声道数等）
 * - 流式采集音频指定范围的波形数据（支持分块回调，做了容错）
 * - PCM数据转换和音频解码器创建
 * - 音频格式支持检查
 */
object AudioWaveformUtil {

    /**
     * 音频信息数据类：包含音频的基本属性信息
     */
    data class AudioInfo(
        /** 时长（毫秒） */
        val duration: Long,
        /** 采样率（Hz） */
        val sampleRate: Int,
        /** 声道数 */
        val channelCount: Int,
        /** 比特率（bps） */
        val bitRate: Int,
        /** MIME类型（如：audio/mp4a-latm） */
        val mimeType: String,
        /** 音频标题/文件名（从Metadata或文件名提取） */
        val title: String,
        /** 音频封面（从Metadata提取，如果没有则使用默认封面） */
        val coverArt: Bitmap?
    )

    /**
     * 流式波形分块回调
     */
    sealed class WaveformChunk {
        /**
         * startIndex is the waveform index of samples[0], and progress is a 0..100 percentage of
         * the whole file. Because samples is an array, equals and hashCode are overridden below to
         * compare its contents instead of the array reference.
         */
        data class Data(val samples: FloatArray, val startIndex: Int, val progress: Int) : WaveformChunk() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as Data
                if (!samples.contentEquals(other.samples)) return false
                if (startIndex != other.startIndex) return false
                if (progress != other.progress) return false
                return true
            }

            override fun hashCode(): Int {
                // Mixes the same three fields that equals compares, so chunks that are equal
                // always hash equal.
                var result = samples.contentHashCode()
                result = 31 * result + startIndex
                result = 31 * result + progress
                return result
            }
        }
        /**
         * totalSamples is the count of peak values actually emitted for the range, while
         * durationMs is the duration of the whole file, not of the range.
         */
        data class Complete(val totalSamples: Int, val durationMs: Long) : WaveformChunk()
        /**
         * exception is null for validation failures (no track, no info, unsupported type, no
         * decoder) and carries the thrown exception when one was caught.
         */
        data class Error(val message: String, val exception: Exception? = null) : WaveformChunk()
    }

    // 支持的MIME类型
    private val SUPPORTED_MIME_TYPES = setOf(
        "audio/mpeg",        // MP3
        "audio/mp4",         // M4A/MP4
        "audio/mp4a-latm",   // AAC in MP4
        "audio/aac",         // AAC (ADTS)
        "audio/aac-adts",      // AAC (ADTS)
        "audio/aacp",        // AAC Plus
        "audio/3gpp",        // 3GPP
        "audio/flac",        // FLAC
        "audio/wav",         // WAV
        "audio/x-wav",       // WAV
        "audio/raw"          // PCM
    )

    /**
     * 从Uri获取音频信息：读取音频文件的基本属性（时长、采样率、声道数等）
     * 同时提取Metadata中的标题和封面信息
     * 
     * @param context 应用上下文
     * @param audioUri 音频文件Uri
     * @param defaultCoverArt 默认封面（如果未找到封面则使用此值），默认为null
     * @return AudioInfo 音频信息对象，如果获取失败返回null
     */
    suspend fun getAudioInfo(context: Context, audioUri: Uri, defaultCoverArt: Bitmap? = null): AudioInfo? {
        // Runs on the IO dispatcher because setDataSource and metadata reads do blocking I/O. Both
        // objects are created before the try, so the finally block releases them on every exit
        // path.
        return withContext(Dispatchers.IO) {
            val extractor = MediaExtractor()
            val retriever = MediaMetadataRetriever()
            try {
                extractor.setDataSource(context, audioUri, null)
                retriever.setDataSource(context, audioUri)
                
                // Returning null from inside withContext still runs the finally block, so a file
                // without an audio track does not keep the extractor or retriever open.
                val audioTrackIndex = findAudioTrack(extractor) ?: return@withContext null
                val format = extractor.getTrackFormat(audioTrackIndex)

                // getLong and getInteger throw when a key is absent from the track format; the
                // outer catch turns that into a null result, the same as for sample rate and
                // channel count.
                val duration = format.getLong(MediaFormat.KEY_DURATION) // microseconds
                val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                val mimeType = format.getString(MediaFormat.KEY_MIME) ?: ""
                // Bit rate is optional in a track format, so it is guarded with containsKey, and 0
                // stands for unknown.
                val bitRate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    format.getInteger(MediaFormat.KEY_BIT_RATE)
                } else {
                    0
                }

                // 提取标题（从Metadata或使用文件名）
                val trackTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                // queryDisplayName falls back to the last path segment and then to fixed text, so
                // title is never empty even without a metadata title.
                val fileName = queryDisplayName(context, audioUri)
                val title = if (!trackTitle.isNullOrEmpty()) trackTitle else fileName

                // 优先从Metadata提取封面，如果没有则使用默认封面
                val coverArt = try {
                    // embeddedPicture is null when the file has no artwork, and only in that case
                    // is defaultCoverArt used; bytes that BitmapFactory cannot decode yield a null
                    // coverArt.
                    retriever.embeddedPicture.let { bytes ->
                        if (bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else defaultCoverArt
                    }
                } catch (e: Exception) {
                    Log.e("AudioWaveformUtil", "提取封面失败", e)
                    defaultCoverArt
                }

                // Integer division truncates microseconds to milliseconds, e.g. 3,456,789 µs
                // becomes 3456 ms.
                AudioInfo(
                    duration = duration / 1000, // Convert to milliseconds
                    sampleRate = sampleRate,
                    channelCount = channelCount,
                    bitRate = bitRate,
                    mimeType = mimeType,
                    title = title,
                    coverArt = coverArt
                )
            } catch (e: Exception) {
                Log.e("AudioWaveformUtil", "获取音频信息失败", e)
                e.printStackTrace()
                null
            } finally {
                try {
                    extractor.release()
                    retriever.release()
                } catch (e: Exception) {
                    Log.e("AudioWaveformUtil", "释放资源失败", e)
                }
            }
        }
    }

    /**
     * 从文件路径获取音频信息：读取音频文件的基本属性（时长、采样率、声道数等）
     * 同时提取Metadata中的标题和封面信息
     * 
     * @param context 应用上下文
     * @param audioPath 音频文件路径（支持file://或content://）
     * @return AudioInfo 音频信息对象，如果获取失败返回null
     */
    suspend fun getAudioInfo(context: Context, audioPath: String): AudioInfo? {
        return withContext(Dispatchers.IO) {
            val extractor = MediaExtractor()
            val retriever = MediaMetadataRetriever()
            try {
                // Only these two prefixes go through Uri.parse; for example "/sdcard/a.mp3" uses
                // the path-based setDataSource overloads.
                if (audioPath.startsWith("content://") || audioPath.startsWith("file://")) {
                    val uri = Uri.parse(audioPath)
                    extractor.setDataSource(context, uri, null)
                    retriever.setDataSource(context, uri)
                } else {
                    extractor.setDataSource(audioPath)
                    retriever.setDataSource(audioPath)
                }
                
                // As in the other overload, an early null return still passes through finally, so
                // both objects are released.
                val audioTrackIndex = findAudioTrack(extractor) ?: return@withContext null
                val format = extractor.getTrackFormat(audioTrackIndex)

                val duration = format.getLong(MediaFormat.KEY_DURATION)
                val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                val mimeType = format.getString(MediaFormat.KEY_MIME) ?: ""
                val bitRate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    format.getInteger(MediaFormat.KEY_BIT_RATE)
                } else {
                    0
                }

                // 提取标题（从Metadata或使用文件名）
                val trackTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                val fileName = resolveFileName(audioPath)
                val title = if (!trackTitle.isNullOrEmpty()) trackTitle else fileName

                // 提取封面 (null if not present)
                val coverArt = try {
                    // The safe call makes coverArt null when no embedded picture exists, with no
                    // default substituted.
                    retriever.embeddedPicture?.let { bytes ->
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                } catch (e: Exception) {
                    Log.e("AudioWaveformUtil", "提取封面失败", e)
                    null
                }

                AudioInfo(
                    duration = duration / 1000,
                    sampleRate = sampleRate,
                    channelCount = channelCount,
                    bitRate = bitRate,
                    mimeType = mimeType,
                    title = title,
                    coverArt = coverArt
                )
            } catch (e: Exception) {
                // The caller only sees null here. readWaveformStreamRange relies on this overload
                // and turns null into an Error chunk.
                e.printStackTrace()
                null
            } finally {
                try {
                    extractor.release()
                    retriever.release()
                } catch (e: Exception) {
                    Log.e("AudioWaveformUtil", "释放资源失败", e)
                }
            }
        }
    }

    /**
     * 查找音频轨道：遍历媒体文件的所有轨道，找到第一个音频轨道
     * 
     * @param extractor 媒体提取器
     * @return Int? 音频轨道的索引，如果未找到返回null
     */
    private fun findAudioTrack(extractor: MediaExtractor): Int? {
        // Scans tracks in index order and returns the first whose MIME starts with "audio/".
        // Tracks with no MIME are skipped. For a file whose track 0 is video and track 1 is audio,
        // the result is 1.
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith("audio/") == true) {
                return i
            }
        }
        // null lets callers stop with their own result or error instead of throwing.
        return null
    }

    /**
     * 查询显示名称：从content:// URI中提取文件名（不含扩展名）
     * 
     * @param context 应用上下文
     * @param uri 音频文件Uri
     * @return String 文件名（不含扩展名），如果提取失败返回"未知音频"
     */
    private fun queryDisplayName(context: Context, uri: Uri): String {
        // Resolution order is: the DISPLAY_NAME column if it is non-empty, then
        // uri.lastPathSegment, then the fixed fallback. The chosen text then loses only its last
        // extension, e.g. "song.final.mp3" becomes "song.final". A name without a dot is kept
        // whole, and ".mp3" turns empty and is replaced by the fallback through ifEmpty.
        return try {
            // Projects a single column. A null cursor makes the chain fall through to the path
            // segment.
            val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Audio.Media.DISPLAY_NAME), null, null, null)
            // use closes the cursor on both the normal and the exceptional path.
            cursor?.use {
                if (it.moveToFirst()) {
                    val nameIndex = it.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)
                    // getColumnIndex returns -1 when the column is absent, which is treated like a
                    // missing name.
                    if (nameIndex >= 0) it.getString(nameIndex) else null
                } else null
            }?.takeIf { it.isNotEmpty() } ?: uri.lastPathSegment ?: "未知音频"
        } catch (e: Exception) {
            // Any failure of the query yields the fallback text, which passes through the
            // extension stripping unchanged.
            Log.e("AudioWaveformUtil", "从Uri提取文件名失败", e)
            "未知音频"
        }.substringBeforeLast('.').ifEmpty { "未知音频" }
    }

    /**
     * 解析文件名：从文件路径或URI中提取文件名（不含扩展名）
     * 
     * @param path 文件路径或URI
     * @return String 文件名（不含扩展名），如果提取失败返回"未知音频"
     */
    private fun resolveFileName(path: String): String {
        // No ContentResolver query is made here. Content and file URIs use their last path
        // segment, and other strings use File.nameWithoutExtension, e.g. "/music/a.b.mp3" becomes
        // "a.b".
        return try {
            val name = when {
                path.startsWith("content://") || path.startsWith("file://") -> {
                    val uri = Uri.parse(path)
                    (uri.lastPathSegment ?: "未知音频").substringBeforeLast('.')
                }
                else -> File(path).nameWithoutExtension
            }
            // An empty result, such as from a path that is just ".mp3", is replaced by the
            // fallback text.
            name.ifEmpty { "未知音频" }
        } catch (_: Exception) {
            "未知音频"
        }
    }

    /**
     * PCM解码：根据编码格式和声道数将字节转换为 Float(-1..1) 单声道样本
     *
     * 支持的编码格式：
     * - 8位无符号（ENCODING_PCM_8BIT）
     * - 16位有符号（ENCODING_PCM_16BIT）
     * - 24位（ENCODING_PCM_24BIT_PACKED）
     * - 32位有符号（ENCODING_PCM_32BIT）
     * - 32位浮点（ENCODING_PCM_FLOAT）
     *
     * @param bytes PCM原始字节数据
     * @param channelCount 声道数（1=单声道，2=立体声等）
     * @param pcmEncoding 编码格式，未知格式按16位有符号处理
     * @return FloatArray 转换后的单声道浮点数组
     */
    private fun decodePcm(bytes: ByteArray, channelCount: Int, pcmEncoding: Int): FloatArray {
        // Empty input returns before any division by bytesPerSample or channelCount.
        if (bytes.isEmpty()) return FloatArray(0)

        // Stride in bytes of one channel's sample. It is used both to count samples and to step
        // through interleaved frames.
        val bytesPerSample = when (pcmEncoding) {
            android.media.AudioFormat.ENCODING_PCM_8BIT -> 1
            android.media.AudioFormat.ENCODING_PCM_16BIT -> 2
            android.media.AudioFormat.ENCODING_PCM_24BIT_PACKED -> 3
            android.media.AudioFormat.ENCODING_PCM_32BIT -> 4
            android.media.AudioFormat.ENCODING_PCM_FLOAT -> 4
            else -> {
                Log.w("AudioWaveformUtil", "未知的PCM编码格式: $pcmEncoding, 默认使用16位")
                2
            }
        }

        // totalSamples counts per-channel samples and monoSamples counts frames. For example, 4096
        // bytes of 16-bit stereo give 2048 samples and 1024 frames. Bytes that do not fill a whole
        // sample or frame are dropped.
        val totalSamples = bytes.size / bytesPerSample
        if (totalSamples == 0) return FloatArray(0)
        
        val monoSamples = totalSamples / channelCount
        val result = FloatArray(monoSamples)
        var outIndex = 0
        
        try {
            var byteIndex = 0
            // Each pass reads one interleaved frame. The loop ends when a whole sample no longer
            // fits or every output slot has been written.
            while (byteIndex < bytes.size - bytesPerSample + 1 && outIndex < monoSamples) {
                var sum = 0f
                var channelsMixed = 0

                // Channel ch of the frame starts at byteIndex + ch * bytesPerSample. The channels
                // are summed here and averaged below to downmix to mono.
                for (ch in 0 until channelCount) {
                    val pos = byteIndex + ch * bytesPerSample
                    // A channel whose bytes would run past the end is skipped, and channelsMixed
                    // counts only the channels actually read, so the average covers just those.
                    if (pos + bytesPerSample > bytes.size) continue
                    
                    val sample = when (pcmEncoding) {
                        android.media.AudioFormat.ENCODING_PCM_8BIT -> {
                            // 8位无符号，范围 [0, 255]，中心值128
                            val unsigned = bytes[pos].toInt() and 0xFF
                            ((unsigned - 128).toFloat() / 128f)
                        }
                        android.media.AudioFormat.ENCODING_PCM_16BIT -> {
                            // 16位小端序有符号：将两个字节组合为 short
                            val lo = bytes[pos].toInt() and 0xFF
                            // hi is left signed, and the toShort conversion keeps the sign from
                            // bit 15. For example, bytes 00 80 give -32768, which is -1.0, and FF
                            // 7F give 32767, about 0.99997.
                            val hi = bytes[pos + 1].toInt()
                            val shortVal = (lo or (hi shl 8)).toShort().toFloat()
                            shortVal / 32768f
                        }
                        android.media.AudioFormat.ENCODING_PCM_24BIT_PACKED -> {
                            // 24位小端序有符号：三个字节，最高位为符号位
                            val b0 = bytes[pos].toInt() and 0xFF
                            val b1 = bytes[pos + 1].toInt() and 0xFF
                            // b2 is not masked, so for negative samples its sign bits already fill
                            // the upper byte. For example, FF FF FF gives -1, about -1.19e-7 after
                            // scaling.
                            val b2 = bytes[pos + 2].toInt()
                            var value = b0 or (b1 shl 8) or (b2 shl 16)
                            // 检查符号位（第23位）
                            if ((value and 0x800000) != 0) {
                                // 负数，符号扩展到32位
                                value = value or 0xFF000000.toInt()
                            }
                            // Dividing by 2^23 maps the most negative 24-bit value, -8388608, to
                            // exactly -1.0.
                            value.toFloat() / 8388608f
                        }
                        android.media.AudioFormat.ENCODING_PCM_32BIT -> {
                            // 32位小端序有符号
                            val b0 = bytes[pos].toInt() and 0xFF
                            val b1 = bytes[pos + 1].toInt() and 0xFF
                            val b2 = bytes[pos + 2].toInt() and 0xFF
                            val b3 = bytes[pos + 3].toInt()
                            val value = b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
                            // Dividing by 2^31 maps Int.MIN_VALUE to -1.0 and Int.MAX_VALUE to
                            // just under 1.0.
                            value.toFloat() / 2147483648f
                        }
                        android.media.AudioFormat.ENCODING_PCM_FLOAT -> {
                            // 32位浮点小端序（IEEE 754）
                            val b0 = bytes[pos].toInt() and 0xFF
                            val b1 = bytes[pos + 1].toInt() and 0xFF
                            val b2 = bytes[pos + 2].toInt() and 0xFF
                            val b3 = bytes[pos + 3].toInt() and 0xFF
                            val intBits = b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
                            // The four bytes are reassembled as IEEE 754 bits with no rescaling,
                            // e.g. 00 00 80 3F gives 0x3F800000, which is 1.0.
                            Float.fromBits(intBits)
                        }
                        else -> 0f
                    }

                    // With stereo left 0.5 and right -0.1, the frame becomes (0.5 + -0.1) / 2 =
                    // 0.2.
                    sum += sample
                    channelsMixed++
                }

                // channelsMixed is zero only when no channel of the frame fit, in which case no
                // output slot is used.
                if (channelsMixed > 0) {
                    result[outIndex] = sum / channelsMixed
                    outIndex++
                }
                // Advances by one whole frame, e.g. 4 bytes for 16-bit stereo.
                byteIndex += bytesPerSample * channelCount
            }
        } catch (e: Exception) {
            // On any exception the samples converted so far are kept, and the copy below trims the
            // array to them.
            Log.e("AudioWaveformUtil", "PCM转换错误 (编码=$pcmEncoding, 字节/样本=$bytesPerSample)", e)
        }
        
        // Trims unfilled slots so the length equals the number of frames actually produced.
        return result.copyOf(outIndex)
    }

    /**
     * 创建音频解码器：优先使用硬件加速解码器，如果不可用则回退到软件解码器
     * 
     * - 可选择硬件解码器优先
     * - 支持降级到软件解码器及默认解码器以确保兼容性
     * 
     * @param mimeType 音频MIME类型（如：audio/aac、audio/mpeg等）
     * @param preferHardware 是否优先使用硬件解码器
     * @return MediaCodec? 解码器实例，如果创建失败返回null
     */
    fun createAudioDecoder(mimeType: String, preferHardware: Boolean): android.media.MediaCodec? {
        // Walks every decoder (encoders are skipped) whose supported types contain the exact MIME
        // string, and remembers the first hardware name and the first software name in list order.
        return try {
            var selectedCodec: String? = null
            var hardwareCodec: String? = null
            var softwareCodec: String? = null

            // 枚举所有解码器
            val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            for (codecInfo in codecList.codecInfos) {
                if (!codecInfo.isEncoder) {
                    val isSupported = codecInfo.supportedTypes.contains(mimeType)
                    if (isSupported) {
                        // API 29 and later use the platform flag. Earlier levels treat the two
                        // platform software prefixes as software and any other name as hardware.
                        val isHardwareAccelerated = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            codecInfo.isHardwareAccelerated
                        } else {
                            // API < 29：通过名称判断是否为硬件加速器
                            !codecInfo.name.startsWith("OMX.google.") &&
                            !codecInfo.name.startsWith("c2.android.")
                        }

                        when {
                            // Only the first match of each kind is kept, and later matches of the
                            // same kind are ignored.
                            isHardwareAccelerated && hardwareCodec == null -> {
                                hardwareCodec = codecInfo.name
                            }
                            !isHardwareAccelerated && softwareCodec == null -> {
                                softwareCodec = codecInfo.name
                            }
                        }
                    }
                }
            }

            // 根据偏好选择解码器
            selectedCodec = if (preferHardware && hardwareCodec != null) {
                hardwareCodec
            } else {
                softwareCodec ?: hardwareCodec
            }

            // 创建解码器
            selectedCodec?.let {
                // The log reports hardware when the chosen name equals hardwareCodec.
                Log.d("AudioWaveformUtil", "使用解码器: $it (硬件加速: ${it == hardwareCodec})")
                android.media.MediaCodec.createByCodecName(it)
            } ?: run {
                // 回退到默认解码器创建方法
                Log.d("AudioWaveformUtil", "使用默认解码器")
                // Reached when no listed decoder claims the MIME, so the framework picks by type.
                // If that throws, the catch below tries the same call once more.
                android.media.MediaCodec.createDecoderByType(mimeType)
            }
        } catch (e: Exception) {
            // Any failure in enumeration or creation gets one more attempt by type. null is
            // returned only when that attempt also fails, so callers must handle null.
            Log.e("AudioWaveformUtil", "创建解码器失败，尝试使用默认解码器", e)
            try {
                android.media.MediaCodec.createDecoderByType(mimeType)
            } catch (e2: Exception) {
                Log.e("AudioWaveformUtil", "创建默认解码器也失败", e2)
                null
            }
        }
    }

    /**
     * 流式采集音频指定范围的波形数据
     * 
     * 功能：根据开始和结束时间戳，采集指定时长的波形数据，支持分块进度回调
     * 
     * @param context 应用上下文
     * @param audioPath 音频文件路径（支持file://或content://）
     * @param startTimeMs 开始时间（毫秒）
     * @param endTimeMs 结束时间（毫秒）
     * @param startIndex 该范围第一个采样点在整体波形中的索引
     * @param rangeTargetSamples 保留参数，当前未使用
     * @param chunkSize 每次回调的样本数（影响实时性）
     * @param totalSamples 该范围内的采样点数
     * @return Flow<WaveformChunk> 波形数据流，包含分块数据、进度信息和完成/错误事件
     */
    fun readWaveformStreamRange(
        context: Context,
        audioPath: String,
        startTimeMs: Long,
        endTimeMs: Long,
        startIndex: Int,
        rangeTargetSamples: Int,
        chunkSize: Int,
        totalSamples: Int
    ): Flow<WaveformChunk> = callbackFlow {
        // Built with callbackFlow, so nothing runs until collection, and each collection opens its
        // own extractor and decoder. Every early exit sends one Error and closes the channel,
        // while finally releases the codec and the extractor.
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        
        try {
            // 设置音频源
            if (audioPath.startsWith("content://") || audioPath.startsWith("file://")) {
                extractor.setDataSource(context, Uri.parse(audioPath), null)
            } else {
                extractor.setDataSource(audioPath)
            }
            
            // Uses the same track rule as getAudioInfo, so the format read here matches the values
            // it returns.
            val audioTrackIndex = findAudioTrack(extractor)
            if (audioTrackIndex == null) {
                trySend(WaveformChunk.Error("未找到音频轨道"))
                close()
                return@callbackFlow
            }

            // selectTrack is needed so that readSampleData and sampleTime return only this track's
            // samples.
            val format = extractor.getTrackFormat(audioTrackIndex)
            extractor.selectTrack(audioTrackIndex)

            // 获取音频基本信息和时长
            val audioInfo = getAudioInfo(context, audioPath)
            if (audioInfo == null) {
                trySend(WaveformChunk.Error("无法获取音频信息"))
                close()
                return@callbackFlow
            }

            // 验证格式
            val mimeType = format.getString(MediaFormat.KEY_MIME)
            // Exact string match, so any MIME type outside the set ends the flow with Error before
            // a decoder is created.
            if (mimeType == null || !SUPPORTED_MIME_TYPES.contains(mimeType)) {
                trySend(WaveformChunk.Error("不支持的格式: $mimeType"))
                close()
                return@callbackFlow
            }

            // rangeDuration is in milliseconds. rangeSamples is the number of buckets covering
            // [startTimeMs, endTimeMs), and they occupy indices startIndex until startIndex +
            // rangeSamples.
            val durationMs = audioInfo.duration
            val rangeDuration = endTimeMs - startTimeMs
            val rangeSamples = totalSamples

            // 直接seek到指定的开始时间
            extractor.seekTo(startTimeMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

            Log.d("AudioWaveformUtil", "readWaveformStreamRange: startTimeMs=$startTimeMs, endTimeMs=$endTimeMs, rangeDurationMs=$rangeDuration, rangeSamples=$rangeSamples, startIndex=$startIndex")

            // 创建解码器
            val decoder = createAudioDecoder(mimeType, preferHardware = true) ?: run {
                trySend(WaveformChunk.Error("创建解码器失败"))
                close()
                return@callbackFlow
            }
            // codec is set only after creation succeeds, so the cleanup code touches only a
            // decoder that exists.
            codec = decoder
            
            // The track format is applied with no surface, no crypto and flag 0, which configures
            // a decoder. start must precede any dequeue call.
            decoder.configure(format, null, null, 0)
            decoder.start()

            // 初始化时间片级分桶状态
            val totalFrames = (durationMs / 1000.0 * audioInfo.sampleRate).toLong()
            val rangeFrames = (rangeDuration / 1000.0 * audioInfo.sampleRate).toLong()
            val rangeStartFrame = (startTimeMs / 1000.0 * audioInfo.sampleRate).toLong()
            // Index of the bucket being filled. It starts at startIndex, so the first frames
            // mapping there append without closing a bucket.
            var currentIndex = startIndex  // 当前桶的索引
            val bucket = ArrayList<Float>()  // 当前桶内的样本
            // Both counters grow by the same amount per output buffer. processedFrames feeds
            // progress, and rangeFrameOffset feeds bucket mapping.
            var processedFrames = 0L  // 用于计算进度的已处理帧数
            var rangeFrameOffset = 0L  // 用于映射桶索引的已处理帧数
            var emittedSamples = 0
            // Peaks of finished buckets waiting to be sent in chunkSize groups.
            val buffer = ArrayList<Float>()
            // Assumed until the decoder reports its real output encoding through a format change.
            var pcmEncoding: Int = android.media.AudioFormat.ENCODING_PCM_16BIT

            // 编解码主循环
            val bufferInfo = MediaCodec.BufferInfo()
            // Input EOS is set once an end-of-stream buffer is queued, and output EOS when the
            // decoder returns a buffer carrying that flag. The loop also ends once the channel is
            // closed for send, for example after the collector cancels.
            var sawInputEOS = false
            var sawOutputEOS = false

            while (!sawOutputEOS && !isClosedForSend) {
                // 输入缓冲
                if (!sawInputEOS) {
                    // The 10 ms timeout lets the loop alternate between feeding input and draining
                    // output without blocking on either for long.
                    val inputBufferIndex = decoder.dequeueInputBuffer(10000)
                    if (inputBufferIndex >= 0) {
                        val inputBuffer = decoder.getInputBuffer(inputBufferIndex)
                        if (inputBuffer != null) {
                            val sampleSize = extractor.readSampleData(inputBuffer, 0)
                            // A negative size means the extractor has no more samples, so an empty
                            // buffer flagged end-of-stream is queued.
                            if (sampleSize < 0) {
                                decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                sawInputEOS = true
                            } else {
                                val presentationTimeUs = extractor.sampleTime
                                // 检查是否超过了结束时间
                                if (presentationTimeUs / 1000 >= endTimeMs) {
                                    decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    sawInputEOS = true
                                } else {
                                    decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0)
                                    // Advances only after the sample has been queued, so no sample
                                    // is skipped or read twice.
                                    extractor.advance()
                                }
                            }
                        }
                    }
                }

                // 输出缓冲
                val outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000)
                when (outputBufferIndex) {
                    // Updates pcmEncoding for all later buffers. If the key is absent, the 16-bit
                    // default stays.
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val outputFormat = decoder.outputFormat
                        if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                            pcmEncoding = outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
                            Log.d("AudioWaveformUtil", "readWaveformStreamRange - PCM编码: $pcmEncoding")
                        }
                    }
                    // No output within the timeout; the loop continues and feeds more input.
                    MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        // 需要更多输入数据
                    }
                    else -> {
                        // Other negative status codes fall through without action.
                        if (outputBufferIndex >= 0) {
                            val outBuffer = decoder.getOutputBuffer(outputBufferIndex)
                            if (outBuffer != null && bufferInfo.size > 0) {
                                // 读取PCM数据
                                val pcmData = ByteArray(bufferInfo.size)
                                outBuffer.position(bufferInfo.offset)
                                outBuffer.limit(bufferInfo.offset + bufferInfo.size)
                                outBuffer.get(pcmData, 0, bufferInfo.size)

                                // 转换为Float
                                val floatPcm = decodePcm(
                                    bytes = pcmData,
                                    channelCount = audioInfo.channelCount,
                                    pcmEncoding = pcmEncoding
                                )

                                // 时间片级分桶处理：按帧位置映射到 [startIndex, startIndex + rangeSamples) 内的桶
                                for (i in floatPcm.indices) {
                                    // Frame position relative to the first decoded frame, carried
                                    // across output buffers by rangeFrameOffset.
                                    val frameIndex = rangeFrameOffset + i
                                    // Bucket = frameIndex * rangeSamples / rangeFrames +
                                    // startIndex, clamped into the range. With rangeSamples 1000,
                                    // rangeFrames 441000 and startIndex 5000, frame 441 maps to
                                    // 5001, and frames beyond rangeFrames clamp to 5999. If
                                    // rangeFrames is 0, every frame goes to startIndex. If
                                    // rangeSamples is 0, no frame passes the bound check below, so
                                    // only Complete with 0 is sent.
                                    val targetIndex = if (rangeSamples > 0 && rangeFrames > 0) {
                                        val index = ((frameIndex * rangeSamples / rangeFrames).toInt() + startIndex)
                                            .coerceIn(startIndex, startIndex + rangeSamples - 1)
                                        if (index >= startIndex + rangeSamples) -1 else index
                                    } else startIndex

                                    if (targetIndex >= startIndex && targetIndex < startIndex + rangeSamples) {
                                        // Frames for the current bucket accumulate. A new index
                                        // closes the previous bucket into one peak. Indices that
                                        // no frame maps to produce no value: with rangeFrames 500
                                        // and rangeSamples 1000, frames land on every second index
                                        // and only 500 peaks come out.
                                        if (targetIndex == currentIndex) {
                                            bucket.add(floatPcm[i])
                                        } else {
                                            // 切换到新桶，上一桶取绝对值最大值
                                            if (bucket.isNotEmpty()) {
                                                // The peak is the largest absolute value, e.g. [0.2,
                                                // -0.7, 0.4] gives 0.7.
                                                buffer.add(bucket.fold(0f) { acc, value -> max(acc, abs(value)) })
                                                bucket.clear()
                                            }
                                            if (targetIndex < startIndex + rangeSamples) {
                                                bucket.add(floatPcm[i])
                                            }
                                            currentIndex = targetIndex
                                        }
                                    }
                                }

                                // Updated after the whole buffer, so the next buffer's frames
                                // continue the same index sequence.
                                rangeFrameOffset += floatPcm.size
                                processedFrames += floatPcm.size

                                // 当缓冲区达到 chunkSize 时，执行回调
                                while (buffer.size >= chunkSize) {
                                    val chunk = buffer.take(chunkSize).toFloatArray()
                                    for (w in 0 until chunkSize) {
                                        // Removes the sent values from the front one at a time, so
                                        // the buffer keeps its order.
                                        buffer.removeAt(0)
                                    }

                                    // 进度基于整个音频的帧位置
                                    val progress = if (totalFrames > 0) {
                                        ((rangeStartFrame + processedFrames) * 100 / totalFrames).toInt().coerceIn(0, 100)
                                    } else 0

                                    // send suspends while the channel buffer is full, so a slow
                                    // collector holds the decoder back instead of losing chunks.
                                    send(WaveformChunk.Data(
                                        samples = chunk,
                                        startIndex = startIndex + emittedSamples,
                                        progress = progress
                                    ))
                                    // The next chunk's startIndex counts values already emitted
                                    // rather than bucket indices, so chunks are contiguous in
                                    // emission order even when buckets were skipped.
                                    emittedSamples += chunk.size
                                }
                            }

                            // Every dequeued output index must go back to the codec once its bytes
                            // are copied, including empty ones. false means nothing is rendered.
                            decoder.releaseOutputBuffer(outputBufferIndex, false)

                            // Checked outside the size guard because the end-of-stream flag can
                            // arrive on a buffer with no data.
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                sawOutputEOS = true
                            }
                        }
                    }
                }
            }

            // 处理最后一个未完成的桶
            if (bucket.isNotEmpty()) {
                // The last bucket is never closed by an index change, so its peak is added here.
                buffer.add(bucket.fold(0f) { acc, value -> max(acc, abs(value)) })
            }

            // 发送缓冲区中剩余的数据
            if (buffer.isNotEmpty()) {
                // The remainder may be shorter than chunkSize and is reported with progress 100.
                send(WaveformChunk.Data(
                    samples = buffer.toFloatArray(),
                    startIndex = startIndex + emittedSamples,
                    progress = 100
                ))
                emittedSamples += buffer.size
            }

            // 发送采集完成事件
            send(WaveformChunk.Complete(emittedSamples, durationMs))
            // samples here can be below rangeSamples when buckets were skipped or input ended
            // early.
            Log.d("AudioWaveformUtil", "范围采集完成: startTimeMs=$startTimeMs, endTimeMs=$endTimeMs, samples=$emittedSamples")

        } catch (e: Exception) {
            // Any exception during setup or decoding becomes one Error carrying the message and
            // the exception. send can suspend until the collector takes it.
            Log.e("AudioWaveformUtil", "范围采集失败", e)
            send(WaveformChunk.Error("采集失败: ${e.message}", e))
        } finally {
            // Runs for early returns and exceptions as well. stop comes before release.
            try {
                codec?.stop()
                codec?.release()
            } catch (e: Exception) {
                Log.e("AudioWaveformUtil", "释放解码器失败", e)
            }
            extractor.release()
        }

        // The channel is closed after Complete or Error, so the flow completes for its collector;
        // awaitClose then repeats stop/release on a codec the finally block already released, and
        // the exception that raises is swallowed.
        close()
        awaitClose {
            try {
                codec?.stop()
                codec?.release()
            } catch (e: Exception) {
                // 已释放
            }
        }
    }
}
