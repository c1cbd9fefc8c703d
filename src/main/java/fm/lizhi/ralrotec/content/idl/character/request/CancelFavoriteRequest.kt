package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 取消收藏请求相关类型
 */
data class CancelFavoriteRequest(
    @JvmField var officialCharacterId: Long  // 官方角色ID
) : Struct
