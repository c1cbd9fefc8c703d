package character

/**
 * The result of a purchase that the membership layer hands back to its caller
 * (MembershipService.launchPay, PayWithChannel, PayCallbackAdapter, WithPurchaseRefreshCallback).
 */
interface TimbreSelection {
    fun onPaySuccess(orderId: Long)

    fun onPayFail(orderId: Long, errCode: Int, errorMessage: String)
}
