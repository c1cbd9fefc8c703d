/*
 * Gates the view model's timbre check behind the session login state and returns that check's
 * Boolean result.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.user.MSKUserSession

/**
 * 判断是否生成过音色（仅在用户已登录时执行）
 * @return Boolean: true 表示已生成过音色，false 表示未生成或未登录
 */
private suspend fun HomeFragmentViewModel.checkIfGeneratedTimbreJob(): Boolean {
    if (!MSKUserSession.isLoggedIn()) {
        return false
    }
    return invokeCheckIfGeneratedTimbre()
}
