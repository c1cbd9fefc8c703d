package fm.lizhi.ralrotec.content.idl.afflatus.request

import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTemplateBean
import com.zentezo.quasafen.lthrift.Struct

/**
 * 根据标签获取 Afflatus 模板响应
 */
data class AfflatusGetByTagResponse(
    @JvmField var templateList: List<AfflatusTemplateBean>,  // 模板列表
    @JvmField var performanceId: String,
    @JvmField var isLastPage: Boolean  // 是否是最后一页
) : Struct
