package com.ralrotec.ivoice.user.views.points

/**
 * The tabs of the points history: changeType is the records request's filter (null for all,
 * 1 for income, 2 for expense; PointsRecordMapper reads 1 as income).
 */
enum class PointsFilter(val changeType: Int?) {
    ALL(null),
    INCOME(1),
    EXPENSE(2)
}
