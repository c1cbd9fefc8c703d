/*
 * Maps each FirstChargeOfferTrigger value to its string code, "1" to "3", with the lookup
 * bracketed by BlockTracer2 enter and exit calls.
 */
package character

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger

internal fun FirstChargeOfferTrigger.toTriggerCode(): String {
    BlockTracer2.enter(15346)
    // This when is an expression with no else branch, so every trigger value must have its own
    // branch here.
    val res = when (this) {
        FirstChargeOfferTrigger.CLONE_SUCCESS -> "1"
        FirstChargeOfferTrigger.TEXT_SYNTHESIS_SUCCESS -> "2"
        FirstChargeOfferTrigger.TIMBRE_DETAIL_EXIT -> "3"
    }
    BlockTracer2.exit(15346)
    return res
}
