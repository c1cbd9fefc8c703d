/*
 * Supplies the SDK's own Koin module to startup; the module registers no definitions.
 */
package com.ralrotec.ivoice.sdk.koin

import org.koin.core.module.Module
import org.koin.dsl.module

/**
* SDK 模块声明
*/
private val sdkModule = module {
// 暂未注册任何定义
}

fun getModule(): Module {
return sdkModule
}
