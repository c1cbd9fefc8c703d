/*
 * Holds ITResponse<CreateCharacterReadingTimbreResponse> as a complete generic type at runtime, so
 * Gson can use it despite erasure.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse

class CreateReadingTimbreV2Type : TypeToken<ITResponse<CreateCharacterReadingTimbreResponse>>()
