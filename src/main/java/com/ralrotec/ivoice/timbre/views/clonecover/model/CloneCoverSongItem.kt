/*
 * One row in the song picker dialog. Each row is either a song mapped from a CloneSongBean or the
 * single free-style entry. It is Serializable so it can be passed in Bundles.
 */
package com.ralrotec.ivoice.timbre.views.clonecover.model

import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.clonesong.bean.CloneSongBean
import com.ralrotec.ivoice.timbre.R
import java.io.Serializable

/**
 * description：选择歌曲弹窗的单条数据模型
 */
data class CloneCoverSongItem(
    val id: Long,
    val name: String,
    val lyricContent: String = "",
    val isFreeStyle: Boolean = false,
) : Serializable {

    companion object {
        /**
         * Reserved id for the free-style entry. fromSongBean copies bean ids without checking
         * them.
         */
        const val FREE_STYLE_ID = -10L

        /**
         * The default name is read from string resources each time this is called.
         */
        fun createFreeStyle(name: String = ResourceUtils.getString4(R.string.text_timbre_clonecoversongitem_text_001)) =
            CloneCoverSongItem(
                id = FREE_STYLE_ID,
                name = name,
                lyricContent = "",
                isFreeStyle = true,
            )

        /**
         * Null lyrics become an empty string, and the item is never free-style.
         */
        fun fromSongBean(bean: CloneSongBean) = CloneCoverSongItem(
            id = bean.id,
            name = bean.name,
            lyricContent = bean.lyricContent.orEmpty(),
        )
    }
}
