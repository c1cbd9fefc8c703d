/*
 * Response that carries a list of timbre beans and nothing else.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreBean
import com.zentezo.quasafen.lthrift.Struct

data class GetOfficialTimbreResponse(
		var timbres: List<TimbreBean>
) : Struct
