/*
 * The same runtime capture of ITResponse<RetryClonePreviewResponse> as a TypeToken subclass, so
 * Gson keeps the generic argument.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.character.response.RetryClonePreviewResponse

class RetryClonePreviewType : TypeToken<ITResponse<RetryClonePreviewResponse>>()
