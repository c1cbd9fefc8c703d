package com.ralrotec.ivoice.works.views.view

import java.io.Serializable

/**
 * 模板视频底栏显示的音色：名称、封面、音色 id（无选择时为 null）。
 */
data class SimpleTimbreData(
    val name: String?,
    val cover: String?,
    val id: Long?,
) : Serializable
