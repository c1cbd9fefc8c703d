/*
 * Record of a character's id, name, avatar link and type string.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class FallbackCharacterBean(
    @JvmField var characterId: Long,
    @JvmField var characterName: String,
    @JvmField var avatarUrl: String,
    @JvmField var characterType: String
) : Struct
