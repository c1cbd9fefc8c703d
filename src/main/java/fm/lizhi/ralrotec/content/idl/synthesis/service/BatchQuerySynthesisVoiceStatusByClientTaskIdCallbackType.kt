/*
 * A Gson type token for ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse?>?;
 * subclassing TypeToken keeps this generic argument, which erasure would drop, at runtime.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.synthesis.response.BatchQuerySynthesisVoiceStatusByClientTaskIdResponse

class BatchQuerySynthesisVoiceStatusByClientTaskIdCallbackType :
    TypeToken<ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse?>?>() {
}
