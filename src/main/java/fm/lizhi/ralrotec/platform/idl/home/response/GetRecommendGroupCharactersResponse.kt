package fm.lizhi.ralrotec.platform.idl.home.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

/**
 * 获取推薦分組的角色列表响应
 */
data class GetRecommendGroupCharactersResponse(
    /** 角色列表 */
    @JvmField
    var characters: List<CharacterListItemBean>,
    /** 演出 ID */
    @JvmField
    var performanceId: String,
    /** 是否是最后一页 */
    @JvmField
    var isLastPage: Boolean
) : Struct
