package fm.lizhi.ralrotec.content.idl.timbre.request

import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreBean
import com.zentezo.quasafen.lthrift.Struct

/**
 * 音色详情搜索
 */
data class GetByParamResponse(
		var timbres: List<TimbreBean>,
		var performanceId: String,
		var isLastPage: Boolean
) : Struct
