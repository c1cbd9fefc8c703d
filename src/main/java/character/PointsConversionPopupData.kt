package character

/**
 * 会员权益转换弹窗数据。
 */
data class PointsConversionPopupData(
    val convertedPoints: Int,
    val originalPointsText: String,
    val convertedDurationText: String,
)
