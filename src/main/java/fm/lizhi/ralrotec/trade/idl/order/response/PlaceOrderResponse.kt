/*
 * Response from placing an order, carrying the payment and order ids, the payment parameters and
 * the pay token.
 */
package fm.lizhi.ralrotec.trade.idl.order.response

import com.zentezo.quasafen.lthrift.Struct

data class PlaceOrderResponse(
  // 支付订单id
  @JvmField var payOrderId: Long,
  // 订单id
  @JvmField var orderId: Long,
  // 支付所需的参数
  @JvmField var payParams: String,
  // 支付token
  @JvmField var payToken: String,
): Struct
