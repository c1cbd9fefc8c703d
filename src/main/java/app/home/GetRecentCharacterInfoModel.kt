/*
 * Bundles an optional recent character, fallback character and bubble config; each defaults to
 * null, so callers can construct it with any subset.
 */
package app.home

import com.ralrotec.ivoice.common.models.HomeBubbleConfig
import fm.lizhi.ralrotec.platform.idl.home.bean.FallbackCharacterBean
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean

data class GetRecentCharacterInfoModel(
    val recentCharacter: RecentCharacterBean? = null,
    val fallbackCharacter: FallbackCharacterBean? = null,
    val bubbleConfig: HomeBubbleConfig? = null
)
