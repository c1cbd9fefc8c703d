/*
 * Registers a push proxy: inject wraps the given config map in a new VivoPushProxy and adds it to
 * PushProxyProvider, between BlockTracer2 enter and exit calls that share id 38756.
 */
package com.zentezo.component.push.vivo.inject;

import com.zentezo.component.push.lzpushbase.PushProxyProvider;
import com.zentezo.component.push.lzpushbase.interfaces.IPushInject;
import com.zentezo.component.push.vivo.VivoPushProxy;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;

public final class VivoInject implements IPushInject {

    @Override
    public void inject(HashMap<String, Object> config) {
        BlockTracer2.enter(38756);
        PushProxyProvider.addProxy(new VivoPushProxy(config));
        BlockTracer2.exit(38756);
    }
}
