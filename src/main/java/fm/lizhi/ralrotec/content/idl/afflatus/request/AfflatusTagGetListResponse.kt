/*
 * Wraps the list of tag beans returned for a tag list request.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTagBean

data class AfflatusTagGetListResponse(var tagList: List<AfflatusTagBean>) : Struct
