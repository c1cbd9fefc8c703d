/*
 * Gson TypeToken subclass that keeps ITResponse<QueryUserTotalSynthesisVoiceDurationResponse?> at
 * runtime through getType(), despite erasure of the generic argument.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.QueryUserTotalSynthesisVoiceDurationResponse

class GetUserTotalSynthesisVoiceDurationType :
    TypeToken<ITResponse<QueryUserTotalSynthesisVoiceDurationResponse?>?>()
