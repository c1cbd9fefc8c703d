/*
 * Returns the MMKV store with ID works_manager each time it is invoked.
 */
package com.ralrotec.ivoice.works

import com.tencent.mmkv.MMKV

/**
 * MMKV 实例工厂
 */
private object MmkvFactory : () -> MMKV {
    override fun invoke(): MMKV {
        return MMKV.mmkvWithID("works_manager")
    }
}
