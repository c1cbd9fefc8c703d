/*
 * Holds a character's id, name and avatar link; all three are required.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class CharacterItemBean(
    @JvmField var characterId: Long,
    @JvmField var characterName: String,
    @JvmField var avatarUrl: String,
) : Struct
