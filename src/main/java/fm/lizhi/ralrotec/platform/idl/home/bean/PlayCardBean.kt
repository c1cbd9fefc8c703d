/*
 * Record of a play card with id, title, image, action link and an Int sortWeight.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class PlayCardBean(
    @JvmField var cardId: Long,
    @JvmField var imageTitle: String,
    @JvmField var imageUrl: String,
    @JvmField var actionUrl: String,
    @JvmField var sortWeight: Int
) : Struct
