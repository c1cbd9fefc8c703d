package fm.lizhi.ralrotec.trade.idl.goods.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 商品查询请求
 */
data class GoodsQueryRequest(
    var bizType: String,        // 业务类型
    var renewType: String       // 续费类型
) : Struct
