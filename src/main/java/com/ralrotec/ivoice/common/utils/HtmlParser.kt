/*
 * Turns an HTML string into a Spanned and adds numbered-list support. parseHtml renames ol and li
 * tags to x-ol and x-li, so Html.fromHtml passes them to OrderedListTagHandler instead of handling
 * them itself. The handler keeps a stack of counters, one for each open list, and writes a number
 * before each item.
 */
package com.ralrotec.ivoice.common.utils

import android.text.Editable
import android.text.Html
import android.text.Spanned
import java.util.ArrayDeque
import java.util.Locale
import org.xml.sax.XMLReader

/**
 这是一个Html解析的工具类
 *
 */
object HtmlParser {

    /**
     * 解析 HTML 文本为 Spanned 对象。
     *
     * 将 html <ol> <li> 解析为 android.text.Html 支持的格式。
     *
     * @param html 包含 HTML 的文本
     * @return 解析后的 Spanned
     */
    fun parseHtml(html: String): Spanned {
        // The x- prefixed names are tags Html does not know, and Html.fromHtml sends unknown tags
        // to the supplied TagHandler.
        return Html.fromHtml(html.replace("<ol", "<x-ol").replace("</ol>", "</x-ol>").replace("<li","<x-li").replace("</li>","</x-li>"),
            Html.FROM_HTML_MODE_LEGACY, null, OrderedListTagHandler())
    }

    class OrderedListTagHandler : Html.TagHandler {
        /**
         * The last element is the counter of the innermost open x-ol. A nested list counts from 1
         * on its own, and the outer count carries on once the nested list closes.
         */
        private val listStack = ArrayDeque<Int>()

        override fun handleTag(opening: Boolean, tag: String, output: Editable, reader: XMLReader?) {
            var tag = tag
            tag = tag.lowercase(Locale.ROOT)
            if (tag == "x-ol") {
                if (opening) {
                    listStack.addLast(0)
                } else {
                    if (!listStack.isEmpty()) {
                        listStack.removeLast()
                    }
                }
            } else if (tag == "x-li") {
                if (opening) {
                    if (listStack.size > 0) {
                        // Starts the item on a new line unless the output is empty or already ends
                        // with a newline.
                        if (output.isNotEmpty() && output[output.length - 1] != '\n') {
                            output.append("\n")
                        }
                        // For example, on the third item the handler pops 2, pushes 3 and appends
                        // "3.". An x-li with no open list gets no number.
                        var count = listStack.removeLast()
                        count += 1
                        listStack.addLast(count)
                        output.append(count.toString()).append(".")
                    }
                }
            }
        }
    }
}
