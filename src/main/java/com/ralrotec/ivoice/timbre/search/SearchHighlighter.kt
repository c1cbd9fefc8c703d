/*
 * Builds a colored CharSequence for a search result. If the query occurs in the text, its first
 * occurrence gets the highlight color and bold, and the text around it gets the base color. If
 * there is no match or the query is empty, colorAll paints the whole text in the base color.
 */
package com.ralrotec.ivoice.timbre.search

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt

/**
 * 搜索关键字高亮工具
 *
 * 在匹配位置用 highlight 色 + 加粗；其余用 text 默认色。
 */
object SearchHighlighter {

    /**
     * 构造高亮 SpannableString
     *
     * @param full 完整文本
     * @param query 当前搜索 query（空 = 不高亮）
     * @param highlightColor 匹配高亮色（ColorRes 已解析）
     * @param baseColor 基础文字色（ColorRes 已解析）
     */
    fun highlightMatch(
        full: String,
        query: String,
        @ColorInt highlightColor: Int,
        @ColorInt baseColor: Int,
    ): CharSequence {
        if (query.isEmpty()) return colorAll(full, baseColor)
        // The match is case-sensitive, and only the first occurrence counts; later repeats stay in
        // the base color.
        val idx = full.indexOf(query)
        if (idx < 0) return colorAll(full, baseColor)
        val end = (idx + query.length).coerceAtMost(full.length)
        val sp = SpannableString(full)
        // For example, with full "hello world" and query "wor", idx is 6 and end is 9. Base color
        // covers 0..6, highlight and bold cover 6..9, and the block below colors 9..11. The head
        // span is skipped when the match starts at 0.
        if (idx > 0) {
            sp.setSpan(ForegroundColorSpan(baseColor), 0, idx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sp.setSpan(
            ForegroundColorSpan(highlightColor),
            idx,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        sp.setSpan(
            StyleSpan(Typeface.BOLD),
            idx,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        if (end < full.length) {
            sp.setSpan(
                ForegroundColorSpan(baseColor),
                end,
                full.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return sp
    }

    /**
     * This is also the fallback for highlightMatch. It covers the whole string with a single
     * base-color span.
     */
    fun colorAll(full: String, @ColorInt baseColor: Int): SpannableString =
        SpannableString(full).apply {
            setSpan(ForegroundColorSpan(baseColor), 0, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
