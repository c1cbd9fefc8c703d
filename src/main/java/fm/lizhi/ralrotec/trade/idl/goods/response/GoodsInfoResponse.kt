package fm.lizhi.ralrotec.trade.idl.goods.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 商品信息响应
 */
data class GoodsInfoResponse(
    var goodsId: Long,              // 商品ID
    var bizType: String,            // 业务类型
    var renewType: String,          // 续费类型
    var name: String,               // 商品名称
    var desc: String,               // 商品描述
    var payChannels: String,        // 支付渠道
    var originalPrice: Int,         // 原价
    var salePrice: Int,             // 售价
    var firstBuyPrice: Int,         // 首次购买价格
    var sort: Int,                  // 排序
    var firstByDiscount: Boolean,   // 首购折扣
    var goodsCode: String,          // 商品码
    var salesNumber: String,        // 销量
    var unit: String,               // 单位
    var payAppId: String,           // 支付应用id
    var payGoodsId: Long,           // 支付商品id
    var payIapGoodsId: String,      // 内购商品id
    var subscriptionPeriod: String?, // 订阅周期
    var vipLevel: Int?,             // vip等级
    var pointsAmount: Int?,         // 积分数量
    var extra: String?              // 业务自定义字段
) : Struct
