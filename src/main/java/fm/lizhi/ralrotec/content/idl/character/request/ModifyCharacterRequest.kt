/*
 * Carries a required characterId plus name and avatarUrl, either of which may be null, as one
 * Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class ModifyCharacterRequest(
    /**
     * 角色id
     */
    @JvmField var characterId: Long,
    /**
     * 角色名称
     */
    @JvmField var name: String?,
    /**
     * 角色头像地址
     */
    @JvmField var avatarUrl: String?,
) : Struct {
}
