/*
 * Records in preferences that the attribution guide was shown by writing true under one fixed key;
 * repeated calls write the same value again.
 */
package com.ralrotec.ivoice.common.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import prefs.PreferenceStore;

public final class AttributionGuideHelper {

    public static final AttributionGuideHelper INSTANCE = new AttributionGuideHelper();


    public final void markAttributionGuideShown() {
        BlockTracer2.enter(16881);
        PreferenceStore.putBoolean("attribution_guide", true);
        BlockTracer2.exit(16881);
    }

}
