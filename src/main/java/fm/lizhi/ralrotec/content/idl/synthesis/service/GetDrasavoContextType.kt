/*
 * Subclassing TypeToken preserves ITResponse<GetDrasavoContextResponse?>? at runtime, where type
 * erasure would otherwise drop the argument.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.synthesis.response.GetDrasavoContextResponse

class GetDrasavoContextType : TypeToken<ITResponse<GetDrasavoContextResponse?>?>() {
}
