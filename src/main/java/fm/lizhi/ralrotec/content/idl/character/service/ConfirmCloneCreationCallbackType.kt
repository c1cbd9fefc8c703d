/*
 * Gson TypeToken subclass that keeps the full generic type
 * ITResponse<ConfirmCloneCreationResponse?>? at runtime despite erasure.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.response.ConfirmCloneCreationResponse

class ConfirmCloneCreationCallbackType : TypeToken<ITResponse<ConfirmCloneCreationResponse?>?>()
