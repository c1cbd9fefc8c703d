/*
 * Starts the auth SDK, only logging the result it calls back with, then initialises
 * MSKLoginManager with an app key and the debug-mode flag. With no try/catch here, any exception
 * reaches the caller.
 */
package com.ralrotec.ivoice.boot.task

import com.zentezo.component.auth.authsdk.sdk.LzAuthManager
import com.zentezo.component.basetool.env.Environments
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.utils.AppLogger
import com.ralrotec.ivoice.utils.appContext

class BootShareAndAuthTask(vararg request: String) : BootTask(
    taskName = "BOOT_SHARE_AND_AUTH_TASK",
    * request
) {
    /**
     * Login setup is called after h returns, not inside its callback, so it does not wait for or
     * depend on isSuccess.
     */
    override suspend fun bootRun() {


        // init Auth
        LzAuthManager.a().h(
            appContext(),
            "YOUR_APP_ID"
        ) { isSuccess ->
            AppLogger.log(this@BootShareAndAuthTask,"Auth初始化结果: $isSuccess")
        }


        // init login
        MSKLoginManager.init(
            appContext(),
            "YOUR_APP_KEY",
            Environments.isFlashDebugMode()
        )
    }

    companion object
}
