/*
 * A Gson type token that keeps ITResponse<Unit?>? intact at runtime despite erasure.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

class DeleteSynthesisVoiceFileType : TypeToken<ITResponse<Unit?>?>() {
}
