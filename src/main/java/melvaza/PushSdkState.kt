/*
 * Process-wide mutable push-SDK state shared by PushRdsManager reports, plus a first-launch flag
 * kept in DBHelper.
 */
package melvaza

import app.common.util.PushLog
import com.zentezo.component.push.lzpushbase.persistence.DBHelper

class PushSdkState {
    companion object {
        private val instance = PushSdkState()
        fun getInstance(): PushSdkState {
            return instance
        }
    }

    /**
     * push sdk初始化状态
     */
    var initStatus: Int = 0

    /**
     * 缓存的token
     */
    var cachedToken: String? = null

    /**
     * 注册的重试次数
     */
    var retryCount: Int = -1

    var isFirst: Boolean = false
    /**
     * Reads the stored flag (default true), then stores false: true once per install. If reading
     * throws, it returns the previous isFirst.
     */
    fun isFirstLaunch(): Boolean {
        try {
            val storedIsFirst = DBHelper.instance.get("push_sdk_is_first", true) as Boolean?
            isFirst = storedIsFirst!!
            DBHelper.instance.put("push_sdk_is_first", false)
        } catch (e: Exception) {
            PushLog.error(e)
        }
        return isFirst
    }
}
