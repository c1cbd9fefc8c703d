/*
 * Slices a list into views that read through to their source, with positions in each slice
 * relative to its start. The default subList wraps the list in a SubList holding a source, offset
 * and end. Slicing a SubList builds a new view over the same source with the offsets added, so
 * nested slices do not stack.
 */
package app.list

import app.util.checkElementIndex
import app.util.checkPositionIndexes

/**
 * 可切片的 [List].
 *
 * 注意, [subList] 中 [fromIndex], [toIndex] 下标均是相对范围, 而非绝对位置的下标.
 *
 */
interface SliceableList<out E> : List<E>, BaseCollection<E> {

    /** 返回一个新的 [SliceableList], 表示 [fromIndex] 到 [toIndex] 范围内的元素 */
    override fun subList(fromIndex: Int, toIndex: Int): SliceableList<E> {
        return SubList(this, fromIndex, toIndex)
    }

    private class SubList<E>(
        val source: SliceableList<E>,
        val offset: Int,
        val end: Int,
    ) : AbstractList<E>(), SliceableList<E> {

        init {
            checkPositionIndexes(offset, end, source.size)
        }

        private var length: Int = end - offset

        override val size: Int
            get() = length

        override fun get(index: Int): E {
            checkElementIndex(index, length)
            return source[offset + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): SliceableList<E> {
            checkPositionIndexes(fromIndex, toIndex, length)
            // For example, a slice (2, 8) sliced again with (1, 3) becomes SubList(source, 3, 5),
            // covering source elements 3 and 4, and the new init checks it against source.size
            // again.
            return SubList(source, fromIndex + offset, offset + toIndex)
        }

    }

}
