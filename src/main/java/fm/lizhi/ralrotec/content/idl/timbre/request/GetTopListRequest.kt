/*
 * Request for the top-list query; its only field is nullable.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

data class GetTopListRequest(
	/**
	 * 应用类型
	 */
		var applyType: String?
) : Struct
