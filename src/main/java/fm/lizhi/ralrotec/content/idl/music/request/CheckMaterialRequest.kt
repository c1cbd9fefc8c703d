/*
 * Requests a material check of one audio URL, with its duration and a task type.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct

data class CheckMaterialRequest(
    @JvmField var audioUrl:String,
    @JvmField var audioDuration:Int,
    @JvmField var taskType:Int
): Struct {
}
