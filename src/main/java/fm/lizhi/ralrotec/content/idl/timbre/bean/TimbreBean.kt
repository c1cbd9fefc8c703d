/*
 * Carries one timbre record as a data class whose @JvmField fields are public, so Java callers
 * read and write them directly without getters.
 */
package fm.lizhi.ralrotec.content.idl.timbre.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Four fields are non-null; the other eight, including tags, may be null.
 */
data class TimbreBean (
    @JvmField var id: Long,
    @JvmField var synthesisAudioUrl: String?,
    @JvmField var synthesisAudioRate: Double?,
    @JvmField var name: String,
    @JvmField var succeedTime: String?,
    @JvmField var coverUrl: String,
    @JvmField var isOfficial: Boolean,
    @JvmField var description: String?,
    @JvmField var applyType: String?,
    @JvmField var applyTypeName: String?,
    @JvmField var tags: List<TimbreTagBean>?,
    @JvmField var type: Int?
) : Struct
