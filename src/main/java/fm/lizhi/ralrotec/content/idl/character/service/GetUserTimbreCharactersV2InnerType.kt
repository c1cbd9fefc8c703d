/*
 * Subclasses Gson's TypeToken so that the full generic type
 * ITResponse<GetUserTimbreCharactersResponse> survives erasure and can be read at runtime, for
 * example for deserializing.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbreCharactersResponse

public class GetUserTimbreCharactersV2InnerType :
    TypeToken<ITResponse<GetUserTimbreCharactersResponse>>()
