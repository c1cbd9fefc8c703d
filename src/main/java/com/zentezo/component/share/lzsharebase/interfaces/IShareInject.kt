package com.zentezo.component.share.lzsharebase.interfaces

/**
 * 平台注入类, 以平台配置 (JSON) 创建平台实例并加入 ShareProxyProvider
 */
interface IShareInject {
    fun inject(config: String?)
}
