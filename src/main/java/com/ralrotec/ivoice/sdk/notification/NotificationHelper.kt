/*
 * Creates two notification channels and a push listener once, then posts or builds notifications
 * on those channels. init must run first: it stores the app name, creates both channels on Android
 * 8.0 and later, and subscribes to the SUBSCRIPTION_PRE_NOTIFY_MSG business push. When that push
 * arrives, the listener asks for a membership refresh and then passes the JSON to
 * handleSubscriptionPreNotify, which posts on the default channel only when both title and content
 * are non-empty. Foreground notifications are only built here, and posting them is left to the
 * caller.
 */
package com.ralrotec.ivoice.sdk.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.utils.getAppContext
import com.ralrotec.ivoice.utils.logError
import com.ralrotec.ivoice.utils.logInfo
import org.json.JSONObject
import app.common.ResourceUtils

object NotificationHelper {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: NotificationHelper get() = this

    /**
     * Fallback name used until init replaces it; it names both channels and titles the default
     * foreground notification.
     */
    private var appName: String = ResourceUtils.getString(R.string.text_common_notificationmanager_text_001)

    /**
     * Set only after the channels and listener are set up, so a second init call, even with a
     * different name, is ignored and the first name stays.
     */
    private var initialized = false

    /**
     * 初始化通知渠道并注册推送监听
     * 
     * @param appName 应用名称
     */
    fun init(appName: String) {
        if (initialized) {
            return
        }

        this.appName = appName
        createDefaultChannel()
        createForegroundChannel()

        // 注册推送监听器
        registerPushListener()
        initialized = true
    }

    /**
     * 创建默认的通知渠道
     */
    private fun createDefaultChannel() {
        // NotificationChannel exists only from API 26; on older devices no channel is created and
        // the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one used in sendNotification; creating a channel that already
            // exists with this id changes only its name and description, not its importance.
            val channel = NotificationChannel(
                "default_channel",
                appName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val notificationManager = getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 创建前台弹出通知渠道
     */
    private fun createForegroundChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match buildForegroundNotification; IMPORTANCE_HIGH is what lets these
            // notifications pop up on API 26 and later.
            val channel = NotificationChannel(
                "foreground_popup_channel",
                ResourceUtils.getString(R.string.text_common_notificationmanager_text_002, appName),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = ResourceUtils.getString(R.string.text_common_notificationmanager_text_003)
                enableVibration(true)
                enableLights(true)
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            val notificationManager = getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 注册推送监听器
     */
    private fun registerPushListener() {
        // When pushManager is null, no listener is added, yet init() still marks itself
        // done, so later calls never register it.
        NetworkManager.pushManager?.addBizListener(
            "SUBSCRIPTION_PRE_NOTIFY_MSG",
            SubscriptionPreNotifyListener()
        )
    }
    
    /**
     * 订阅预通知监听器
     */
    private class SubscriptionPreNotifyListener : PushManager.PushListener {
        /**
         * The refresh request comes first but returns early on its own checks, so it never blocks
         * the notification that follows.
         */
        override fun onPush(biz: String, json: JSONObject?, rawPushData: PushData) {
            RequestVipInfoHelper.requestVipInfoOnMessagePush()
            NotificationHelper.handleSubscriptionPreNotify(json)
        }
    }

    /**
     * 处理订阅预通知数据，标题和内容都不为空时发送通知
     */
    fun handleSubscriptionPreNotify(json: JSONObject?) {
        if (json == null) {
            logError("订阅预通知数据为空")
            return
        }
        
        try {
            val title = json.optString("title", "")
            val content = json.optString("content", "")
            
            // 只检测 title 和 content 字段
            if (title.isNotEmpty() && content.isNotEmpty()) {
                sendNotification(title, content)
            } else {
                logError("订阅预通知标题或内容为空: title=$title, content=$content")
            }
        } catch (e: Exception) {
            logError("处理订阅预通知失败: ${e.message}")
        }
    }

    /**
     * 发送通知
     *
     * @param title   标题
     * @param content 内容
     */
    fun sendNotification(title: String, content: String, pendingIntent: PendingIntent? = null) {

        try {
            val context = getAppContext()
            
            // On API 26 and later the channel's importance decides behaviour and the PRIORITY
            // value below is ignored; it matters only on older devices.
            val builder = NotificationCompat.Builder(context, "default_channel")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.app_small_logo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            
            // 设置点击动作
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent)
            }
            
            val notification = builder.build()
            
            // 使用兼容的方式发送通知
            val notificationManager = NotificationManagerCompat.from(getAppContext())
            // The id is the low 32 bits of the current time in milliseconds and may be negative,
            // so each call normally adds a new notification, but two calls in the same millisecond
            // share an id and the second replaces the first.
            notificationManager.notify(System.currentTimeMillis().toInt(), notification)
            
            logInfo("发送通知成功: title=$title, content=$content")
        } catch (e: Exception) {
            logError("发送通知失败: ${e.message}")
        }
    }

    /**
     * 构建一条前台弹出通知
     *
     * @param title   通知标题
     * @param content 通知正文（短文本，用于通知栏一行展示）
     * @param bigText 通知展开后的长文本（为 null 则不设置大文本样式）
     *
     * 说明：
     * - 不负责 notify/startForeground，由调用方决定；
     * - 依赖前台弹出渠道 "foreground_popup_channel"，已在 init() 中创建；
     */
    fun buildForegroundNotification(
        title: String,
        content: String,
        bigText: String? = null
    ): Notification? {
        // Any failure is logged and turns into a null return, so callers must check the result
        // before posting it or passing it to startForeground.
        try {
            val context: Context = getAppContext()

            // 组装通知
            val builder = NotificationCompat.Builder(context, "foreground_popup_channel")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.app_small_logo)
                .setAutoCancel(true)
                // 高优先级便于立即“弹出”
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                // 8.0 以下设置声音/震动（8.0+ 受渠道控制）
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                // 锁屏可见
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            // 展开样式（可选）
            if (bigText != null) {
                // Given bigText, the expanded view shows it under the same title, while collapsed
                // views still show content.
                builder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(bigText)
                        .setBigContentTitle(title)   // 展开时的标题
                )
            }

            logInfo("buildNotification通知成功: title=$title, content=$content")
            // Each call builds a new Notification from the builder.
            return builder.build()
        } catch (e: Exception) {
            logError("发送前台弹出通知失败: ${e.message}")
            return null
        }
    }

    /**
     * 以应用名为标题构建默认的前台弹出通知
     */
    fun buildDefaultForegroundNotification(): Notification? {
        // Before init this is the resource fallback, after init it is the name passed to init.
        val title = appName.toString()
        val content = ResourceUtils.getString(R.string.text_common_notificationmanager_text_004)
        // bigText is left null here, so the default notification has no expanded style.
        return buildForegroundNotification(title, content)
    }

    /**
     * 取消通知
     */
    fun cancelNotification(id: Int) {
        // The id must match the one passed to notify; cancelling an id that is not showing has no
        // effect.
        try {
            val notificationManager = NotificationManagerCompat.from(getAppContext())
            notificationManager.cancel(id)
        } catch (e: Exception) {
            logError("取消通知失败: ${e.message}")
        }
    }

}
