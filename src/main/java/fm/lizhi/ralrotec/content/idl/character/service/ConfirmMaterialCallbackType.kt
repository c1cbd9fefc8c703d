/*
 * Gson TypeToken that keeps ITResponse<Unit?>? generic at runtime.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

class ConfirmMaterialCallbackType : TypeToken<ITResponse<Unit?>?>()
