/*
 * Registers a push proxy: inject wraps the given config map in a new XiaoMiPushProxy and adds it
 * to PushProxyProvider, between BlockTracer2 enter and exit calls that share id 38715.
 */
package com.zentezo.component.push.xiaomi.inject;

import com.zentezo.component.push.lzpushbase.PushProxyProvider;
import com.zentezo.component.push.lzpushbase.interfaces.IPushInject;
import com.zentezo.component.push.xiaomi.XiaoMiPushProxy;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;

public final class XiaoMiInject implements IPushInject {

    @Override
    public void inject(HashMap<String, Object> config) {
        BlockTracer2.enter(38715);
        PushProxyProvider.addProxy(new XiaoMiPushProxy(config));
        BlockTracer2.exit(38715);
    }
}
