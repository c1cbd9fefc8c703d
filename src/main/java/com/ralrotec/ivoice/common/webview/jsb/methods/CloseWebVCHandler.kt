/*
 * Closes the hosting screen for the web page: an Activity context is finished on the main thread
 * and reported as success, while any other context reports failed.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.app.Activity
import android.content.Context
import com.ralrotec.ivoice.common.webview.jsb.JsbCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CloseWebVCHandler : JsbCommand {
    private const val methodName: String= "closeWebVC"

    override suspend fun execute(context: Context, params: JSONObject): Map<String, Any> {
        // 若context为Activity，则关闭Activity
        if (context is Activity) {

            // Exceptions from the dispatch or from finish are swallowed and turned into a failed
            // status.
            return try {
                // 确保finish在主线程执行
                withContext(Dispatchers.Main) {
                    context.finish()
                }
                mapOf("status" to "success")
            } catch (e: Exception) {
                mapOf("status" to "failed")
            }
        }
        // 若不是Activity，返回失败状态
        return mapOf("status" to "failed")
    }

    override fun getActionName(): String {
        return methodName
    }
}
