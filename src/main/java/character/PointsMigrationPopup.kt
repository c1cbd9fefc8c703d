/*
 * A popup's type code with its conversion data, null when the type carries none.
 */
package character

/**
 * 积分搬家弹窗
 */
data class PointsMigrationPopup(
    val popupType: Int,
    val conversionData: PointsConversionPopupData? = null
) {
    companion object
}
