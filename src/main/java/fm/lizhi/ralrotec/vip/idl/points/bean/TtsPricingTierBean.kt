/*
 * Describes one character-count tier by its lower and upper bounds and its per-character price.
 */
package fm.lizhi.ralrotec.vip.idl.points.bean

import com.zentezo.quasafen.lthrift.Struct

data class TtsPricingTierBean(
    /** 字符阶梯下界 */
    var minChars: Int,
    /** 字符阶梯上界 */
    var maxChars: Int,
    /** 该阶梯单价 */
    var pricePerChar: Double
) : Struct
