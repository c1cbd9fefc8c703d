/*
 * Gson TypeToken subclass recording the full type ITResponse<Unit> for runtime use.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.service.ITResponse

public class ModifyCharacterMusicCoverTimbreType : TypeToken<ITResponse<Unit>>()
