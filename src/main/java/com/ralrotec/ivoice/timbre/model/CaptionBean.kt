/*
 * Turns a song selection, a timbre detail item or a character creation push result into one
 * immutable caption record. The builders normalize durations and map status codes. The display
 * flags are computed from scene and status on each read rather than stored.
 */
package com.ralrotec.ivoice.timbre.model

import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationPushResult
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationScene
import works.WorksSongSelection
import java.util.concurrent.TimeUnit

/**
 * 字幕资源数据模型
 */
data class CaptionBean(
    val id: Long,
    val avatarUrl: String,
    val originalCaption: String,
    val chineseCaption: String,
    val typewriterDurationMs: Long,
    val audioUrl: String,
    val status: CaptionResourceStatus,
    val generatingText: String = "",
    val audioLoadingText: String = "",
    val scene: CaptionScene = CaptionScene.TIMBRE_PREVIEW,
    val workId: Long? = null,
    val shouldSkipTypewriter: Boolean = false,
    val timbreId: Long? = null
) {
    val creationScene: CharacterCreationScene?
        get() = scene.creationScene

    val hasCreationScene: Boolean
        get() = creationScene != null

    val isSongPreview: Boolean
        get() = scene == CaptionScene.SONG_PREVIEW

    /**
     * Parsed as supportsCaptionDisplay || (MUSIC_COVER_PREVIEW && GENERATING), so a music cover
     * that is still generating shows its caption.
     */
    val shouldShowCaption: Boolean
        get() = scene.supportsCaptionDisplay || scene == CaptionScene.MUSIC_COVER_PREVIEW && status == CaptionResourceStatus.GENERATING

    /**
     * Counterpart of shouldShowCaption: a MUSIC_COVER_PREVIEW that is GENERATING hides the
     * indicator. Every other case follows usesSongPlayingIndicator.
     */
    val shouldShowSongPlayingIndicator: Boolean
        get() = scene.usesSongPlayingIndicator && (scene != CaptionScene.MUSIC_COVER_PREVIEW || status != CaptionResourceStatus.GENERATING)

    companion object {
        // The forms the caption delegate calls: the builders below, taking their source as an argument.
        @JvmName("captionFromSongPreview")
        fun fromSongPreview(song: WorksSongSelection): CaptionBean = song.fromSongPreview()

        // The JvmName annotations stop these wrappers from clashing on the JVM with the same-named
        // extensions below. Those compile to methods with the same parameter list.
        @JvmName("captionFromTimbreItem")
        fun fromTimbreItem(item: CharacterDetailsTimbreItemModel, defaultAvatarUrl: String?): CaptionBean =
            item.fromTimbreItem(defaultAvatarUrl)

        fun fromCreationResult(result: CharacterCreationPushResult, defaultAvatarUrl: String?): CaptionBean =
            result.fromTimbreCaption(defaultAvatarUrl)

        fun createEmpty(id: Long): CaptionBean = CaptionBean(
            id,
            "",
            "",
            "",
            0L,
            "",
            CaptionResourceStatus.SUCCESS
        )

        /**
         * 时长不少于1000ms时扣除一段余量：1000~2000ms扣500ms，其余扣1000ms
         */
        fun normalizeDuration(ms: Long): Long {
            // Example: 800 stays 800, 1000 becomes 500, 2000 becomes 1500, 2001 becomes 1001 and
            // 5000 becomes 4000. The range is inclusive at both ends.
            return if (ms < 1_000L)
                ms
            else
                ms - if (ms in 1_000L..2_000L) 500L else 1_000L
        }

        fun WorksSongSelection.fromSongPreview() = CaptionBean(
            id = this.id,
            avatarUrl = coverUrl,
            originalCaption = name,
            chineseCaption = name,
            typewriterDurationMs = 0L,
            audioUrl = songUrl,
            status = CaptionResourceStatus.SUCCESS,
            scene = CaptionScene.SONG_PREVIEW,
            shouldSkipTypewriter = true
        )

        /**
         * 从音色详情模型创建CaptionBean
         * @param defaultAvatarUrl 音色头像为空时使用的默认头像URL
         * @return CaptionBean对象
         */
        fun CharacterDetailsTimbreItemModel.fromTimbreItem(defaultAvatarUrl: String?): CaptionBean {
            // When the default and preview audio URLs are equal, workId becomes 0 rather than the
            // item's own value.
            val workId = if (defaultAudioUrl == previewAudioUrl) {
                0L
            } else {
                this.workId
            }
            // The avatar falls back to defaultAvatarUrl, then to an empty string, only when the
            // item's own URL is empty. A music cover tag both switches the scene and skips the
            // typewriter. timbreId stays null.
            return CaptionBean(
                id = timbreId,
                avatarUrl = timbreAvatarUrl.ifEmpty { defaultAvatarUrl ?: "" },
                originalCaption = previewOriginalText,
                chineseCaption = previewChineseText,
                typewriterDurationMs = normalizeDuration(previewAudioDuration),
                audioUrl = previewAudioUrl,
                status = CaptionResourceStatus.fromValue(TimbreResourceStatus.fromCode(status)),
                scene = if (showMusicCoverTag) CaptionScene.MUSIC_COVER_PREVIEW else CaptionScene.TIMBRE_PREVIEW,
                workId = workId,
                shouldSkipTypewriter = showMusicCoverTag
            )
        }

        /**
         * 从定制结果创建CaptionBean
         * @param defaultAvatarUrl 默认头像URL
         * @return CaptionBean对象
         */
        fun CharacterCreationPushResult.fromTimbreCaption(defaultAvatarUrl: String?): CaptionBean {
            // The duration arrives in seconds and is normalized after conversion, e.g. 3 becomes
            // 3000 ms, then 2000 ms. workId fills both id and workId.
            return CaptionBean(
                id = workId,
                avatarUrl = defaultAvatarUrl ?: "",
                originalCaption = previewOriginalText,
                chineseCaption = previewChineseText,
                typewriterDurationMs = normalizeDuration(TimeUnit.SECONDS.toMillis(synthesisAudioDuration)),
                audioUrl = synthesisAudioUrl,
                status = CaptionResourceStatus.fromValue(TimbreResourceStatus.fromCode(status)),
                scene = CaptionScene.fromValue(scene),
                workId = workId,
                timbreId = timbreId
            )
        }
    }
}
