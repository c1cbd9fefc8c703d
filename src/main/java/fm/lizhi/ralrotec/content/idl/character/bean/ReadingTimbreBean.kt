/*
 * Carries one reading timbre record: generated and original audio URLs, id, name, description and
 * price level.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * All eight properties are nullable, and succeedTime is held as a String.
 */
data class ReadingTimbreBean(
    @JvmField var status: Int?,
    @JvmField var audioUrl: String?,
    @JvmField var originalAudioUrl: String?,
    @JvmField var timbreId: Long?,
    @JvmField var name: String?,
    @JvmField var succeedTime: String?,
    @JvmField var description: String?,
    @JvmField var priceLevel: Int?,

     ) : Struct
