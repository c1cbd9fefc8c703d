package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

//获取用户制作的角色
data class GetUserTimbresRequest(
    var applyType: List<String>?,
    var characterId: Long
) : Struct
