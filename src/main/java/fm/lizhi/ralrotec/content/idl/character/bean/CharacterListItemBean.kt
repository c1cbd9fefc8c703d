package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色列表项数据。
 */
data class CharacterListItemBean(
    @JvmField var name: String?,
    @JvmField var previewAudioUrl: String?,
    @JvmField var characterId: Long?,
    @JvmField var avatarUrl: String?,
    @JvmField var weight: Int?,
    @JvmField var tags: List<CharacterTagBean>?,
    @JvmField var createTime: Long?,
    @JvmField var defaultTimbre: SimpleTimbreBean?,
    @JvmField var isFavorite: Boolean?,
    @JvmField var isOfficial: Boolean?,
    @JvmField var signature: String?,
    @JvmField var portraitAvatarUrl: String?,
    @JvmField var reportJson: String?
) : Struct
