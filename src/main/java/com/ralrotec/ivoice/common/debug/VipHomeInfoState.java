/*
 * Holds one shared MSKVipHomeInfo value in a MutableStateFlow that starts as null. The value is
 * exposed read-only as a StateFlow and through a getter for the current value.
 */
package com.ralrotec.ivoice.common.debug;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class VipHomeInfoState {
    public static final int cacheSize = 8;


    public static final VipHomeInfoState INSTANCE = new VipHomeInfoState();
    /**
     * Starts at null, so getVipHomeInfo returns null until a value is written to this flow.
     */
    public static final MutableStateFlow vipHomeInfoStateFlow = StateFlowKt.MutableStateFlow(null);
    /**
     * Read-only view of the same flow; collectors receive its latest value.
     */
    public static final StateFlow vipHomeInfoFlow = FlowKt.asStateFlow(vipHomeInfoStateFlow);


    public final MSKVipHomeInfo getVipHomeInfo() {
        BlockTracer2.enter(16262);
        MSKVipHomeInfo mSKVipHomeInfo = (MSKVipHomeInfo) vipHomeInfoStateFlow.getValue();
        BlockTracer2.exit(16262);
        return mSKVipHomeInfo;
    }

    public final StateFlow getVipHomeInfoFlow() {
        return vipHomeInfoFlow;
    }
}
