/*
 * Data record for a timbre a user holds, covering its preview audio and texts, avatar, status, and
 * flags for which tag and button to show.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Only timbreId, timbreName, status and the two flags are non-null, so callers must handle the
 * other fields being absent.
 */
data class UserTimbreV2Bean(
    @JvmField var timbreId: Long,
    @JvmField var timbreName: String,
    @JvmField var previewAudioUrl: String?,
    @JvmField var previewOriginalText: String?,
    @JvmField var showMusicCoverTag: Boolean,
    @JvmField var timbreAvatarUrl: String?,
    @JvmField var status: Int,
    @JvmField var previewChineseText: String?,
    @JvmField var previewAudioDuration: Int?,
    @JvmField var succeedTime: String?,
    @JvmField var showRandomPreviewButton: Boolean
) : Struct {

}
