package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

/**
 * 推薦分組
 */
data class RecommendGroupBean(
    /** 分組 ID */
    @JvmField
    var groupId: Long,
    /** 推薦文案 */
    @JvmField
    var recommendText: String,
    /** 角色列表 */
    @JvmField
    var characters: List<CharacterListItemBean>,
    /** 是否有更多 */
    @JvmField
    var hasMore: Boolean
) : Struct
