/*
 * Describes one purchasable goods item, with its pricing, sale and subscription details, and
 * chooses the price that applies to a purchase. Only effectivePrice does any work: it uses the
 * first-buy price when the first-purchase discount flag is set and that price is positive, and the
 * sale price otherwise.
 */
package character

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 商品信息
 */
data class MskGood(
    val goodsId: Long,
    val goodsCode: String = "",
    val bizType: String,
    val renewType: String,
    val name: String,
    val desc: String,
    val payChannels: String,
    val originalPrice: Long,
    val salePrice: Long,
    val firstBuyPrice: Long,
    val sort: Int,
    val salesNumber: String,
    val unit: String,
    val firstByDiscount: Boolean,
    val subscriptionPeriod: String = "",
    val vipLevel: Int = 0,
    val pointsAmount: Int = 0,
    val extra: String = "",
) {
    /**
     * 原始售价
     */
    val salePriceRaw: Long
        get() = salePrice

    /**
     * Returns the firstByDiscount flag unchanged.
     */
    val isFirstByDiscount: Boolean
        get() = firstByDiscount

    /** The price a subscription renews at: the sale price, without the first-purchase offer. */
    val renewPrice: Long
        get() = salePrice

    /**
     * 返回生效价格：享首购优惠且首购价大于 0 时返回首购价，否则返回售价
     */
    fun effectivePrice(): Long {
        BlockTracer2.enter(15353)
        // For example, with firstByDiscount true and salePrice 990, a firstBuyPrice of 490 gives
        // 490, but a firstBuyPrice of 0 falls back to 990.
        val res = firstBuyPrice.takeIf { firstByDiscount && it > 0L } ?: salePrice
        BlockTracer2.exit(15353)
        return res
    }
}
