/*
 * Internal suspend extension on CoroutineScope that records a tracer block entry and then fails.
 */
package com.ralrotec.ivoice.common.debug

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.CoroutineScope

internal  suspend fun CoroutineScope.testOfflinePushKitOnClick1(){
    BlockTracer2.enter(16298)
    // Always ends in a NullPointerException.
    throw NullPointerException()
}
