/*
 * Builds a cold flow whose collection re-checks login and timbre state, then updates or resets the
 * character data manager before emitting once.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.user.MSKUserSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import viewmodel.Repository

/**
 * 返回 Home Page 时，刷新用户的声音列表
 * - 如果用户已登录且生成过音色：重新获取声音列表
 * - 否则：将声音列表置为空
 * - 无论登录与否：都发出刷新事件通知下游更新 UI
 */
private fun HomeFragmentViewModel.refreshUserCharactersOnHomeReturnFlow(): Flow<Unit> = flow {
    if (MSKUserSession.isLoggedIn()) {
        val hasGenerated = invokeCheckIfGeneratedTimbre()
        if (hasGenerated) {
            accessCharacterDataManager().getUserTimbreCharactersAllPages(false, 9)
        } else {
            accessCharacterDataManager().setCallback(Repository.success(emptyList()))
        }
    } else {
        accessCharacterDataManager().setCallback(Repository.success(emptyList()))
    }
    // The single Unit is emitted only after whichever manager call ran has returned, on every
    // path.
    emit(Unit)
}
