package resultquery

import com.zentezo.component.paylauncher.request.QueryOrderRequest.QueryOrderResponse

/**
 * Asks the pay server for an order's state; PaymentResultQuery polls through it.
 */
interface ResultQueryClient {

    fun query(appId: String, orderId: String, listener: Listener)

    fun interface Listener {
        fun onResult(response: QueryOrderResponse)
    }
}
