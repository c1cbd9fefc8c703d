/*
 * Plain enum of four empty-list displays, with no fields or methods.
 */
package com.ralrotec.ivoice.works

/**
 * 作品列表为空时显示什么：不显示、骨架屏、去创作、加载失败。
 */
enum class WorksEmptyUi {
    Hidden,
    Skeleton,
    Create,
    Failed,
}
