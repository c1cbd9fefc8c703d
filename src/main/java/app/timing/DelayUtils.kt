package app.timing

import app.errors.PushDispatcher
import quasafen.report.QuasaFenLogger

/**
 * 延迟测试工具类
 * 
 * 提供时间偏差计算功能。
 */
class DelayUtils {

    /**
     * 延迟计算器
     */
    companion object OffsetCalculator {

        private val TAG = "${PushDispatcher.pushModuleName()}.DelayUtils"

        /**
         * 计算时间偏差
         * 
         * @param ct0 客户端发送时间
         * @param ct1 客户端接收时间
         * @param st0 服务器接收时间
         * @param st1 服务器发送时间
         * @return 计算出的时间偏差
         */
        fun calculateOffset(ct0: Long, ct1: Long, st0: Long, st1: Long): Long {
            // Averages the two client-minus-server differences. Example: ct0=100, st0=150,
            // st1=160, ct1=120 gives ((-40)+(-50))/2 = -45; division truncates toward zero.
            val offsetTime = ((ct1 - st1) + (ct0 - st0)) / 2
            QuasaFenLogger.logInfo(TAG, "offsetTime=$offsetTime，ct0=$ct0, st0=$st0")
            return offsetTime
        }
    }
}
