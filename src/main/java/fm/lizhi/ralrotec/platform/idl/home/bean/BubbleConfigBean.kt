/*
 * Record of bubble text, a persist flag and an action type.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class BubbleConfigBean(
    @JvmField var bubbleText: String,
    @JvmField var persist: Boolean,
    @JvmField var actionType: String
) : Struct
