package com.ralrotec.ivoice.timbre.views.detail.model

/**
 * 角色详情列表的头部：名称、标签、头像；自建角色显示编辑与更多。
 */
data class TimbreHeaderItem(
    val title: String,
    val roleTags: List<String>,
    val imageUrl: String,
    val showEdit: Boolean,
    val showMore: Boolean,
)
