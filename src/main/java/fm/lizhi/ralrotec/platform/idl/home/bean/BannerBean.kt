/*
 * Plain record of four required, non-null banner values, mutable through its var fields.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class BannerBean(
    @JvmField var bannerId: Long,
    @JvmField var imageUrl: String,
    @JvmField var actionType: String,
    @JvmField var actionUrl: String
) : Struct
