/*
 * One entry of CheckMaterialResponse: an event, its status, a required flag and a nullable
 * message.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct

data class MaterialCheckResultItem(
        @JvmField var isRequired:Boolean,
        @JvmField var event:String,
        @JvmField var status:String,
        @JvmField var message:String?
): Struct {
}
