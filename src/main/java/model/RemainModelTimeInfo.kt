package model

/**
 * The synthesis time left for a cost, as the expend plan gives it: the membership's monthly time,
 * the add-on packs' time and their total. remainType names which of them pay ("VIP", "BOOST" or
 * "BOOST_AND_VIP"); hasRemainTime is false when the time left does not cover the cost.
 */
data class RemainModelTimeInfo(
    val remainType: String = "",
    val totalRemainTime: Int = 0,
    val vipRemainTime: Int = 0,
    val boostRemainTime: Int = 0,
    val hasRemainTime: Boolean = false,
)
