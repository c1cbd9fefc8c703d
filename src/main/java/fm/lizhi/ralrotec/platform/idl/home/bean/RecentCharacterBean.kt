/*
 * Record of a recent character's id, name, avatar and type; its fields match
 * FallbackCharacterBean.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class RecentCharacterBean(
    @JvmField var characterId: Long,
    @JvmField var characterName: String,
    @JvmField var avatarUrl: String,
    @JvmField var characterType: String
) : Struct
