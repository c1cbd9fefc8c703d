/*
 * Requests all tags; applyType is nullable and sent as given.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct

data class GetAllTagRequest(
    @JvmField var applyType:String?
): Struct {
}
