/*
 * Retains ITResponse<Unit> as a generic type at runtime for Gson.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

class DeleteReadingTimbreCallbackType : TypeToken<ITResponse<Unit>>()
