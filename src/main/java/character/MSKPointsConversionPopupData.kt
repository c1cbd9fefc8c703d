package character

/**
 * 会员权益转换弹窗数据。
 */
data class MSKPointsConversionPopupData(
    val convertedPoints: Int,
    val originalPointsText: String,
    val convertedDurationText: String,
)
