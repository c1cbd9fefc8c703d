/*
 * Holds a character's detail with its timbres and display flags; only the id, name, timbre list
 * and both booleans are non-null.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.UserTimbreV2Bean

/**
 * createTime is a nullable Long, so an absent time is null rather than zero.
 */
data class GetCharacterDetailV2Response(
    @JvmField var characterId: Long,
    @JvmField var characterName: String,
    @JvmField var avatarUrl: String?,
    @JvmField var description: String?,
    @JvmField var timbres: List<UserTimbreV2Bean>,
    @JvmField var showTimbreAvatar: Boolean,
    @JvmField var isRedeemedCharacter: Boolean,
    @JvmField var signature: String?,
    @JvmField var portraitAvatarUrl: String?,
    @JvmField var createTime: Long?,
) : Struct
