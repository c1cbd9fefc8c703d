package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

// 删除音色请求
data class DeleteTimbreRequest (
    @JvmField var id: Long
) : Struct
