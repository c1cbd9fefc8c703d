/*
 * Detects a change from offline to online by comparing the availability WorksManager has stored
 * with a fresh check, then stores the fresh value. When that change happens and the session is
 * logged in, it launches a sync on WorksManager.scope.
 */
package com.ralrotec.ivoice.works

import com.zentezo.component.basetool.network.NetworkUtils
import density.DensityUtils
import com.ralrotec.ivoice.works.networkSyncBlock

import kotlinx.coroutines.launch

/**
 * 网络变化监听
 * 当从断网状态切换到有网络状态时，如果用户已登录，则触发同步
 */
internal object NetworkChangeListener : Function1<Boolean, Unit> {
    override fun invoke(networkConnected: Boolean) {
        // This must be read before setNetworkAvailable below; otherwise the previous and current
        // values would always match and no sync would start.
        val previousAvailable = WorksManager.isNetworkAvailable()
        val currentAvailable = NetworkUtils.isNetworkAvailable(DensityUtils.getApplication())
        WorksManager.setNetworkAvailable(currentAvailable)

        // 只有当网络从"断网"切换到"有网"时，才触发同步
        if (!previousAvailable && WorksManager.isNetworkAvailable() && WorksManager.userSession != null) {
            // A local copy lets the compiler smart-cast the session. For example, previously
            // false, now true and logged in starts the sync.
            val currentSession = WorksManager.userSession
            // 只有在用户已登录且有网络的情况下才触发同步
            if (currentSession != null && currentSession.isLoggedIn()) {
                // 启动一个协程来触发同步
                WorksManager.scope.launch {
                    networkSyncBlock()
                }
            }
        }
    }
}
