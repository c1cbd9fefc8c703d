package fm.lizhi.ralrotec.platform.idl.home.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.platform.idl.home.bean.CloneCardBean
import fm.lizhi.ralrotec.platform.idl.home.bean.FunctionCardBean
import fm.lizhi.ralrotec.platform.idl.home.bean.PlayCardBean

/**
 * 首頁創作頁數據響應
 */
data class GetCreationPageDataResponse(
    /** 基礎功能卡 */
    @JvmField
    var basicFunctions: List<FunctionCardBean>,
    /** 克隆卡片列表 */
    @JvmField
    var cloneCards: List<CloneCardBean>,
    /** 玩法卡片列表 */
    @JvmField
    var playCards: List<PlayCardBean>
) : Struct
