/*
 * Initializes the Logz logger at boot with the app context, a fixed product id, and the device id
 * and channel name from AppChannelInfo. It then registers login and logout callbacks on
 * MSKUserSession, so the logger's user id is updated on login and reset on logout.
 */
package com.ralrotec.ivoice.boot.task

import android.util.Log
import app.channel.AppChannelInfo
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz

class LoganBootTask(vararg request: String) :
    BootTask("BOOT_LOGAN_TASK", *request) {

    override suspend fun bootRun() {
        Log.i("BOOT_LOGAN_TASK", "bootRun")
        val context = CommonUtils.getAppContext()
        Logz.init(
            context,
            LOGAN_PRODUCT_ID,
            AppChannelInfo.deviceId,
            AppChannelInfo.channelName
        )

        val session = MSKUserSession
        session.addLoginCallback { updateLoganUserId() }
        session.addLogoutCallback { clearLoganUserId() }
    }

    companion object {
        private const val LOGAN_PRODUCT_ID = "YOUR_LOGAN_APP_ID"

        private fun updateLoganUserId() {
            // If the uid is null or not numeric, this falls back to 0L, the same value logout
            // writes; for example, a uid of "abc" gives 0L.
            val userId = MSKUserSession.uid?.toLongOrNull() ?: 0L
            Logz.setLogHUid(userId)
        }

        private fun clearLoganUserId() {
            Logz.setLogHUid(0L)
        }
    }
}
