/*
 * Holds the home header data: the recent and fallback characters that the key logic picks from, a
 * bubble config, and totalDuration, which defaults to 0.
 */
package app.home

import com.ralrotec.ivoice.common.models.HomeBubbleConfig
import fm.lizhi.ralrotec.platform.idl.home.bean.FallbackCharacterBean
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean

data class MainHeaderModel(
    val recentCharacter: RecentCharacterBean? = null,
    val fallbackCharacter: FallbackCharacterBean? = null,
    val bubbleConfig: HomeBubbleConfig? = null,
    val totalDuration: Long = 0L
)
