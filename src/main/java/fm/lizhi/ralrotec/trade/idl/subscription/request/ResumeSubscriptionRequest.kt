/*
 * Request body that names the pay order whose subscription should resume.
 */
package fm.lizhi.ralrotec.trade.idl.subscription.request

import com.zentezo.quasafen.lthrift.Struct

data class ResumeSubscriptionRequest(@JvmField var payOrderId: Long) : Struct
