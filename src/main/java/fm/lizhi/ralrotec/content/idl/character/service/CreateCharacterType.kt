/*
 * Gson TypeToken that keeps ITResponse<CreateCharacterResponse?>? as a full generic type at
 * runtime.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse

class CreateCharacterType : TypeToken<ITResponse<CreateCharacterResponse?>?>()
