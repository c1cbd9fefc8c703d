package fm.lizhi.ralrotec.vip.idl.points.response

import fm.lizhi.ralrotec.vip.idl.points.bean.GoodsPricingBean
import fm.lizhi.ralrotec.vip.idl.points.bean.TimbrePriceLevelBean
import fm.lizhi.ralrotec.vip.idl.points.bean.TtsPricingTierBean
import com.zentezo.quasafen.lthrift.Struct

/** 定价配置的 Response */
data class GetPricingConfigResponse(
    @JvmField var goodsPricing: List<GoodsPricingBean>,
    @JvmField var ttsPricingTiers: List<TtsPricingTierBean>,
    @JvmField var timbrePriceLevels: List<TimbrePriceLevelBean>,
    @JvmField var configVersion: String,
) : Struct
