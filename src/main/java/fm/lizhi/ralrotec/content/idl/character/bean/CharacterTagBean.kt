package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色标签实体。
 */
data class CharacterTagBean(
    @JvmField var tagId: Long?,
    @JvmField var tagName: String?
) : Struct
