package com.zentezo.component.share.sharesdk.weixin.inject;

import com.zentezo.component.share.lzsharebase.ShareProxyProvider;
import com.zentezo.component.share.lzsharebase.interfaces.IShareInject;
import com.zentezo.component.share.sharesdk.weixin.WeiXinShareProxy;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class WeiXinShareInject implements IShareInject {

    @Override
    public void inject(String config) {
        BlockTracer2.enter(19883);
        // Each call adds a new proxy built from config to the shared provider.
        ShareProxyProvider.INSTANCE.addProxy(new WeiXinShareProxy(config));
        BlockTracer2.exit(19883);
    }

}
