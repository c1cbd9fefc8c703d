/*
 * Boot task that initialises the auth SDK with an app id, logging the success value its callback
 * delivers. It then initialises the login manager with an app key and the debug-mode flag from
 * Environments.
 */
package com.ralrotec.ivoice.boot.task

import com.zentezo.component.auth.authsdk.sdk.LzAuthManager
import com.zentezo.component.basetool.env.Environments
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logInfo

class ShareAuthTask(vararg request: String) : BootTask("BOOT_SHARE_AND_AUTH_TASK", *request) {
    override suspend fun bootRun() {
        LzAuthManager.getInstance().initWithAppId(CommonUtils.getAppContext(), "YOUR_APP_ID") { success ->
            logInfo("Auth初始化结果: $success")
        }
        // Runs once initWithAppId returns; nothing here waits for the auth callback or checks its
        // result.
        MSKLoginManager.init(
            CommonUtils.getAppContext(),
            "YOUR_LOGIN_APP_KEY",
            Environments.isFlashDebugMode()
        )
    }

    companion object
}
