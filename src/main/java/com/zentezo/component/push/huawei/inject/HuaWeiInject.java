/*
 * Implements IPushInject: each inject call wraps the given config map in a new HuaWeiPushProxy and
 * adds that proxy to PushProxyProvider.
 */
package com.zentezo.component.push.huawei.inject;

import com.zentezo.component.push.huawei.HuaWeiPushProxy;
import com.zentezo.component.push.lzpushbase.PushProxyProvider;
import com.zentezo.component.push.lzpushbase.interfaces.IPushInject;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;

public final class HuaWeiInject implements IPushInject {
    @Override
    public void inject(HashMap<String, Object> configs) {
        BlockTracer2.enter(39016);
        PushProxyProvider.addProxy(new HuaWeiPushProxy(configs));
        BlockTracer2.exit(39016);
    }
}
