package com.ralrotec.ivoice.utils

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * RecyclerView Item 尺寸动态计算工具类
 * 
 * 提供统一的 Item 尺寸计算逻辑，基于比例进行动态适配
 */
object ItemSizeCalculator {

    /**
     * Item 尺寸结果
     */
    data class ItemSize(
        val itemWidth: Int,
        val avatarSize: Int,
        val paddingStart: Int,
        val paddingEnd: Int,
        val textMarginTop: Int,
        val listHeight: Int
    )

    /**
     * 计算 Item 尺寸
     * 
     * @param container RecyclerView
     * @param paddingStartDp 起始边距（dp）
     * @param paddingEndDp 结束边距（dp）
     * @param baseHeightDp 基础高度（dp）
     * @return Item 尺寸信息，如果计算失败返回 null
     */
    fun calculateItemSize(
        container: RecyclerView,
        paddingStartDp: Float,
        paddingEndDp: Float,
        baseHeightDp: Float
    ): ItemSize? {
        /**
         * The width inside the padding is 0 before layout, so the result stays null until the view
         * has been measured.
         */
        val containerWidth = container.width - container.paddingLeft - container.paddingRight
        if (containerWidth <= 0) return null

        // 平均每行显示 4.5 个
        val countPerRow = 4.5f
        /**
         * For example, an inner width of 1080 px gives items 240 px wide, an avatar of 168 and a
         * text margin of 12.
         */
        val itemWidthFloat = containerWidth / countPerRow
        val itemWidth = itemWidthFloat.roundToInt()
        /**
         * Inner widths of 1 or 2 px round down to a 0 item width, so they also return null.
         */
        if (itemWidth <= 0) return null

        // 头像尺寸为 itemWidth 的 70%
        val avatarSize = (itemWidth * 0.7f).roundToInt()
        
        // paddingStart 和 paddingEnd 需要除以 80 然后乘以 itemWidth
        val paddingStart = (paddingStartDp / 80f * itemWidth).roundToInt()
        /**
         * The dp inputs scale against an item width of 80, not against screen density. With
         * 16/8/80 and a 240 px item this gives paddings of 48 and 24 and a list height of 240.
         */
        val paddingEnd = (paddingEndDp / 80f * itemWidth).roundToInt()
        
        // 文本上边距使用 itemWidth 的 5% 来计算
        val textMarginTop = (itemWidth * 0.05f).roundToInt()
        
        // baseHeightDp 需要除以 80 然后乘以 itemWidth
        val listHeight = (itemWidth * (baseHeightDp / 80f)).roundToInt()

        return ItemSize(
            itemWidth = itemWidth,
            avatarSize = avatarSize,
            paddingStart = paddingStart,
            paddingEnd = paddingEnd,
            textMarginTop = textMarginTop,
            listHeight = listHeight
        )
    }

    /**
     * 计算 Item 尺寸（默认配置）
     * 
     * @param recyclerView RecyclerView
     * @return Item 尺寸信息，如果计算失败返回 null
     */
    fun getDefaultItemSize(recyclerView: RecyclerView): ItemSize? {
        return calculateItemSize(
            container = recyclerView,
            paddingStartDp = 16f,
            paddingEndDp = 8f,
            baseHeightDp = 80f
        )
    }

    /**
     * 计算紧凑型 Item 尺寸（基础高度 84dp）
     * 
     * @param recyclerView RecyclerView
     * @return Item 尺寸信息，如果计算失败返回 null
     */
    fun getCompactItemSize(recyclerView: RecyclerView): ItemSize? {
        // At a 240 px item this gives a paddingEnd of 12 and a listHeight of 252.
        return calculateItemSize(
            container = recyclerView,
            paddingStartDp = 16f,
            paddingEndDp = 4f,
            baseHeightDp = 84f
        )
    }
}
