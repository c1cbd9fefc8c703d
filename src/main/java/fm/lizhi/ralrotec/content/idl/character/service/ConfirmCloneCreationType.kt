/*
 * Gson TypeToken subclass that keeps ITResponse<ConfirmCloneCreationResponse?>? as a full generic
 * type at runtime, past erasure.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.response.ConfirmCloneCreationResponse

class ConfirmCloneCreationType : TypeToken<ITResponse<ConfirmCloneCreationResponse?>?>()
