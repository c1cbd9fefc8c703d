package fm.lizhi.ralrotec.platform.idl.home.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

/**
 * 獲取角色數量統計響應
 */
data class GetCharacterCountsResponse(
    /** 收藏數量 */
    @JvmField
    var favoriteCount: Int,
    /** 我的角色數量 */
    @JvmField
    var myCharacterCount: Int,
    /** 最後收藏的角色信息 */
    @JvmField
    var latestFavoriteCharacter: CharacterListItemBean?
) : Struct
