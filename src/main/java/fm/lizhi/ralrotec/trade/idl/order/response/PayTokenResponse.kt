/*
 * Response that holds a single pay token string as a Struct.
 */
package fm.lizhi.ralrotec.trade.idl.order.response

import com.zentezo.quasafen.lthrift.Struct

data class PayTokenResponse(
  // 支付token
  @JvmField var payToken: String
): Struct
