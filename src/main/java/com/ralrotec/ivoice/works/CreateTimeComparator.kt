/*
 * Sorts work entries newest first by their entity's createTime.
 */
package com.ralrotec.ivoice.works

import java.util.Comparator

/**
 * 创建时间比较，最新创建的排在 List 前面
 */
class CreateTimeComparator : Comparator<WorkEntry> {

    /**
     * Swapping the arguments reverses the order: with times 5 and 9, compareValues(9, 5) is
     * positive, so the entry with time 9 comes first.
     */
    override fun compare(o1: WorkEntry, o2: WorkEntry): Int {
        // 按照创建时间降序排序（最新的在前面）
        return compareValues(o2.entity.createTime, o1.entity.createTime)
    }
}
