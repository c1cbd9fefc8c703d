/*
 * An IdProvider that always reports itself unsupported and answers every fetch with an
 * "Unsupported" error; a null callback is ignored.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class UnsupportedCallback implements IdProvider {
    @Override
    public void fetch(IdCallback config) {
        BlockTracer2.enter(74779);
        if (config == null) {
            BlockTracer2.exit(74779);
            return;
        }
        config.onError(new IdProviderError("Unsupported"));
        BlockTracer2.exit(74779);
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
