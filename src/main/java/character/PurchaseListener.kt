package character

/**
 * The first-charge offer's pay result, in its own names: a pay callback (TimbreSelection) that
 * payForGoods takes as it is.
 */
interface PurchaseListener : TimbreSelection {
    fun onSuccess(successGoodId: Long)

    fun onFailure(failureGoodId: Long, errCode: Int, errorMessage: String)

    override fun onPaySuccess(orderId: Long) = onSuccess(orderId)

    override fun onPayFail(orderId: Long, errCode: Int, errorMessage: String) = onFailure(orderId, errCode, errorMessage)
}
