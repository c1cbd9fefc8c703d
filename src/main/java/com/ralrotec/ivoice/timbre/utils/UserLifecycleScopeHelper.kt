/*
 * Opens the login flow and hands it a coroutine scope.
 */
package com.ralrotec.ivoice.timbre.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 创建用户生命周期作用域辅助工具类
 */
object UserLifecycleScopeHelper {
    @JvmStatic
    fun bindUserScope(context: Context) {
        // An AppCompatActivity supplies its lifecycleScope; any other context gets a new scope
        // that nothing here cancels.
        CommonUserAppLike.showLogin(context, if(context is AppCompatActivity) context.lifecycleScope else CoroutineScope(Job()))
    }
}
