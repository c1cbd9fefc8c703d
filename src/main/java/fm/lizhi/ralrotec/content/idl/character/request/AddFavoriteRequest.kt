package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 添加收藏请求相关类型
 */
data class AddFavoriteRequest(
    @JvmField var officialCharacterId: Long  // 官方角色ID
) : Struct
