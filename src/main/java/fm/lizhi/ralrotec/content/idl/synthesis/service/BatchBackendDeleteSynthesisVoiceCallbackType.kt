/*
 * A Gson type token that keeps the generic type ITResponse<Unit?>? available at runtime.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

class BatchBackendDeleteSynthesisVoiceCallbackType : TypeToken<ITResponse<Unit?>?>() {
}
