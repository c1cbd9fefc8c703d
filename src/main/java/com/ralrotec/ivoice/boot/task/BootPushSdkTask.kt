/*
 * When k_2.e(appContext()) passes, hands the push SDK the app context and device id, registers for
 * the push types it reports, and ties the push user id to login state. Registration is three
 * nested callbacks, each step starting only when the previous one calls back. Exceptions during
 * setup are caught and logged, not rethrown.
 */
package com.ralrotec.ivoice.boot.task

import com.zentezo.component.basetool.common.k_2
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.PushSdkManager
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.AppLogger
import com.ralrotec.ivoice.utils.appContext

class BootPushSdkTask(vararg request: String) : BootTask("BOOT_PUSH_SDK_TASK", *request){
    override suspend fun bootRun() {
        try {
            // Returning here also skips the login and logout hooks below.
            if (!k_2.e(appContext())) return


            PushSdkManager.c.a().k(
                appContext(),
                Constants.getDeviceId(),
                PushConfig.Builder().setDeviceId(Constants.getDeviceId()).build()
            ) {
                // supportPushTypes is converted with toList() and sent along with the h() result.
                PushSdkManager.c.a().i(appContext()) { supportPushTypes ->
                   PushSdkManager.c.a()
                       .o(
                           PushSdkManager.c.a()
                               .h(),
                           supportPushTypes.toList(),
                           object : IPushRegisterListener {
                               // Only logs; isSuccess is ignored and nothing is retried.
                               override fun onRegisterListener(isSuccess: Boolean, bean: PushBean?) {
                                   AppLogger.log(this, "onRegisterListener 最外层 PushBean=${bean}")
                               }

                           }
                       )

                }
            }

            // Registered only after the push call above returns, so an exception thrown from it
            // leaves these hooks unset.
            MSKUserSession.onLogin {
                PushSdkManager.n(PushSdkManager.c.a(), MSKUserSession.getUserId(), false, 2, null)
            }
            // 退出登录 设置为0
            MSKUserSession.onLogout {
                PushSdkManager.n(PushSdkManager.c.a(), "0", false, 2, null)
            }
        } catch (e: Exception) {
            AppLogger.log(this, "bootRun push setup error=${e}")
        }
    }

    companion object
}
