/*
 * Response for the top-list query, holding the returned timbre beans.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreBean
import com.zentezo.quasafen.lthrift.Struct

data class GetTopListResponse(
		var timbres: List<TimbreBean>
) : Struct
