/*
 * Holds the inputs of one voice synthesis request as a mutable data class that implements Struct.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class SynthesizeVoiceRequest(
    var timbreId: Long,
    var text: String,
    var source: Int,
    var noise: Int,
    var documentName: String?,
    var aiAudioIdentification: Boolean?,
    var format: Int?,
    var videoAspectRation: String?,
    var subtitleStyle: String?,
    var voiceName: String?,
    var characterId: Long?,
    var characterType: String?,
    var confirmedDuplicate: Boolean?,
    var effectTemplateId: Long?,
    var sourceSynthesisVoiceId: Long?,
) : Struct
