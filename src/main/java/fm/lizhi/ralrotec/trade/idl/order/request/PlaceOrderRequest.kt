/*
 * Order request carrying goods id, quantity, pay channel and a nullable extra string.
 */
package fm.lizhi.ralrotec.trade.idl.order.request

import com.zentezo.quasafen.lthrift.Struct

data class PlaceOrderRequest(
  @JvmField var goodsId: Long,
  @JvmField var goodsNumber: Int,
  @JvmField var payChannel: String,
  @JvmField var extra: String?
): Struct
