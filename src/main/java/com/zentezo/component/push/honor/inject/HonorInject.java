/*
 * Implements IPushInject: each inject call wraps the given config map in a new HonorPushProxy and
 * adds that proxy to PushProxyProvider.
 */
package com.zentezo.component.push.honor.inject;

import androidx.annotation.Keep;

import com.zentezo.component.push.honor.HonorPushProxy;
import com.zentezo.component.push.lzpushbase.PushProxyProvider;
import com.zentezo.component.push.lzpushbase.interfaces.IPushInject;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;

@Keep
public final class HonorInject implements IPushInject {
   @Override
   public void inject(HashMap<String, Object> configs) {
      BlockTracer2.enter(20822);
      PushProxyProvider.addProxy(new HonorPushProxy(configs));
      BlockTracer2.exit(20822);
   }
}
