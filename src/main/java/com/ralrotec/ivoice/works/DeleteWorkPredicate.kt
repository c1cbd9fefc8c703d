/*
 * Matches the work entry whose entity id equals the given workId, for deletion.
 */
package com.ralrotec.ivoice.works

/**
 * 删除作品的筛选条件
 */
class DeleteWorkPredicate(private val workId: Long) : Function1<WorkEntry, Boolean> {
    override fun invoke(localEntry: WorkEntry): Boolean {
        return localEntry.entity.id == workId
    }
}
