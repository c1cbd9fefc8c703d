/*
 * Subclassing TypeToken keeps ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse?>?
 * available at runtime, where erasure would otherwise lose the argument.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.synthesis.response.BatchQuerySynthesisVoiceStatusByClientTaskIdResponse

class BatchQuerySynthesisVoiceStatusByClientTaskIdType :
    TypeToken<ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse?>?>() {
}
