package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.character.response.RebuildCharacterVoiceChangeTimbreResponse

/**
 * Subclassing TypeToken keeps the full generic response type at runtime, so Gson can deserialize
 * it.
 */
class RebuildCharacterVoiceChangeTimbreType :
    TypeToken<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>>()
