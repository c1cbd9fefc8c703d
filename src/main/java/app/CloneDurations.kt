package app

import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum

/**
 * Clone 模式的时长范围（单位：毫秒）。
 *
 * @return Pair(minMs, maxMs)
 */
internal fun durationLimitsFor(cloneType: CloneTypeEnum): Pair<Long, Long> {
    // This when is exhaustive, so a new CloneTypeEnum entry will not compile until its range is
    // added here.
    return when (cloneType) {
        // 翻唱模式固定支持 3-30 秒。
        CloneTypeEnum.TYPE_CLONE_COVER_SONG -> 3_000L to 30_000L
        // 音色制作支持 3-15 秒。
        CloneTypeEnum.TYPE_CLONE_TIMBRE -> 3_000L to 15_000L
    }
}
