/*
 * Mutable Struct describing one character with its tag strings, timbre beans and two display
 * flags.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.OfficialTimbreV2Bean

/**
 * Unlike OfficialGetCharacterDetailResponse, tags and timbres are non-null lists, while avatarUrl,
 * description, portraitAvatarUrl and createTime may be null, and createTime is seen from Java as a
 * boxed Long.
 */
data class OfficialGetCharacterDetailV2Response(
    @JvmField
    var characterId: Long,
    @JvmField
    var characterName: String,
    @JvmField
    var avatarUrl: String?,
    @JvmField
    var description: String?,
    @JvmField
    var tags: List<String>,
    @JvmField
    var timbres: List<OfficialTimbreV2Bean>,
    @JvmField
    var supportChangeCopywriting: Boolean,
    @JvmField
    var showTimbreAvatar: Boolean,
    @JvmField
    var portraitAvatarUrl: String?,
    @JvmField
    var createTime: Long?,
) : Struct
