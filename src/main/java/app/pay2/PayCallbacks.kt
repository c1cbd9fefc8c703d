package app.pay2

/**
 * Reports a payment that didn't start (its parameters were unusable) as failed with -2, as the
 * Alipay method does.
 */
object PayCallbacks {
    fun cancelled(listener: PayCallback, orderId: Long) {
        listener.onPayFail(orderId, -2)
    }
}
