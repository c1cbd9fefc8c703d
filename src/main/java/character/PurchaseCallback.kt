package character

/**
 * The points purchase sheet's pay result, in its own names: a pay callback (TimbreSelection)
 * that payForGoods takes as it is.
 */
interface PurchaseCallback : TimbreSelection {
    fun onPurchaseSuccess(orderId: Long)

    fun onPurchaseError(orderId: Long, errorCode: Int, message: String)

    override fun onPaySuccess(orderId: Long) = onPurchaseSuccess(orderId)

    override fun onPayFail(orderId: Long, errCode: Int, errorMessage: String) = onPurchaseError(orderId, errCode, errorMessage)
}
