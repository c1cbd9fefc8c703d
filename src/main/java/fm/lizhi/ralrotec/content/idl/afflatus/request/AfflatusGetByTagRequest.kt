package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 根据标签获取 Afflatus 模板请求
 */
data class AfflatusGetByTagRequest(
    @JvmField var performanceId: String,
    @JvmField var tagId: Long?  // 标签ID
) : Struct
