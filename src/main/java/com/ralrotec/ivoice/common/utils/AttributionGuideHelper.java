package com.ralrotec.ivoice.common.utils;

import com.zentezo.component.tekiapm.tracer.block.d_2;
import prefs.PreferenceStore;

public final class AttributionGuideHelper {

    public static final AttributionGuideHelper INSTANCE = new AttributionGuideHelper();


    public final void markAttributionGuideShown() {
        d_2.h(16881);
        // This class only ever writes true and has no way to reset the flag.
        PreferenceStore.putBoolean("attribution_guide", true);
        d_2.k(16881);
    }

}
