package fm.lizhi.ralrotec.content.idl.timbre.request

import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreBean
import com.zentezo.quasafen.lthrift.Struct

/**
 * 用户音色列表
 */
data class GetUserTimbreResponse(
	/**
	 * 音色详情
	 */
		var timbres: List<TimbreBean>
) : Struct
