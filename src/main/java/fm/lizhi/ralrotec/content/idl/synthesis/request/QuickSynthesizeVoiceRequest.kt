/*
 * Holds a required timbreId, text and two Int fields, source and noise, plus a documentName that
 * may be null.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class QuickSynthesizeVoiceRequest(
    @JvmField var timbreId: Long,
    @JvmField var text: String,
    @JvmField var source: Int,
    @JvmField var noise: Int,
    @JvmField var documentName: String?
):Struct
