/*
 * Requests songs by tag for a performanceId; tagId and applyType may be null.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct

data class GetByTagRequest(
    @JvmField var performanceId:String,
    @JvmField var tagId:Long?,
    @JvmField var applyType:String?
): Struct {
}
