/*
 * Holds one character's data as a mutable Struct; contents, tags and the preview audio URL may be
 * null.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

data class CharacterBean(
    @JvmField var id: Long,
    @JvmField var name: String,
    /**
     * 角色状态
     */
    @JvmField var status: Int,
    @JvmField var contents: CharacterContentsBean?,
    @JvmField var tags: List<CharacterTagBean>?,
    @JvmField var avatarUrl: String,
    @JvmField var previewAudioUrl: String?
) : Struct
