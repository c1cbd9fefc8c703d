package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 编辑音色请求
 */
data class ModifyCharacterTimbreRequest(

        var timbreId: Long,

        var name: String
) : Struct
