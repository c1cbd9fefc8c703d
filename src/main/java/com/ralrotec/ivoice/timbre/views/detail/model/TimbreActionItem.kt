/*
 * showMore and showAddAction only return btnMore and btnText; the title defaults to a fixed
 * heading and the subtitle to blank.
 */
package com.ralrotec.ivoice.timbre.views.detail.model

/**
 * 朗读音色分组的标题行；自建角色可以更多操作与添加音色。
 */
data class TimbreActionItem(
    val btnMore: Boolean,
    val btnText: Boolean,
    val title: String = "朗读音色",
    val subtitle: String = "",
) {
    val showMore: Boolean get() = btnMore
    val showAddAction: Boolean get() = btnText
}
