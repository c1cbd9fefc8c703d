package fm.lizhi.ralrotec.platform.idl.home.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 獲取首頁配置響應
 */
data class GetHomeConfigResponse(
    /** 首頁類型 */
    @JvmField
    var homeType: String
) : Struct
