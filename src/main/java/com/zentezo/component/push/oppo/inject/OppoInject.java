/*
 * Registers a push proxy: inject wraps the given config map in a new OppoPushProxy and adds it to
 * PushProxyProvider, between BlockTracer2 enter and exit calls that share id 38890.
 */
package com.zentezo.component.push.oppo.inject;

import com.zentezo.component.push.lzpushbase.PushProxyProvider;
import com.zentezo.component.push.lzpushbase.interfaces.IPushInject;
import com.zentezo.component.push.oppo.OppoPushProxy;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;

public final class OppoInject implements IPushInject {

    @Override
    public void inject(HashMap<String, Object> config) {
        BlockTracer2.enter(38890);
        PushProxyProvider.addProxy(new OppoPushProxy(config));
        BlockTracer2.exit(38890);
    }
}
