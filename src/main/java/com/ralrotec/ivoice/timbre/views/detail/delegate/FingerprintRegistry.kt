package com.ralrotec.ivoice.timbre.views.detail.delegate

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 使用说明：
 * 1. `FingerprintRegistry` 以 caption id 为键保存最新注册的卡片指纹。
 * 2. `register` 覆盖同一 id 下的旧指纹；`unregister` 仅在已注册的指纹与传入指纹相等时移除。
 * 3. `isMatch` 判断传入指纹是否与该 id 下当前注册的指纹相等。
 */
class FingerprintRegistry {

    /** 以 caption id 为主键维护已注册的卡片指纹。 */
    private val entries = HashMap<Long, CaptionFingerprint>()

    fun register(fingerprint: CaptionFingerprint) {
        BlockTracer2.enter(7343)
        entries[fingerprint.id] = fingerprint
        BlockTracer2.exit(7343)
    }

    fun unregister(fingerprint: CaptionFingerprint) {
        BlockTracer2.enter(7344)
        // Removes only when the stored entry equals this one, so a stale card cannot drop a newer
        // registration under the same id.
        if (entries[fingerprint.id] == fingerprint) {
            entries.remove(fingerprint.id)
        }
        BlockTracer2.exit(7344)
    }

    fun isMatch(fingerprint: CaptionFingerprint): Boolean {
        BlockTracer2.enter(7345)
        // All four fields must match, so the same id with a new URL or caption fails; an unknown
        // id also gives false.
        val result = entries[fingerprint.id] == fingerprint
        BlockTracer2.exit(7345)
        return result
    }
}
