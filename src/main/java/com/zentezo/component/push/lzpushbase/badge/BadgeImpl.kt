/*
 * Sets the app icon badge count by asking a fixed list of launcher-specific badgers and falling
 * back to a default one. A single lazily built instance owns the list. applyBadgeNum clamps the
 * count and is synchronized, so calls on that instance run one at a time.
 */
package com.zentezo.component.push.lzpushbase.badge

import android.app.Notification
import android.content.Context
import app.badge2.BadgeManager
import app.badge.DefaultBadger
import app.badge.HtcBadger
import app.badge.HuaweiBadger
import app.badge.LenovoBadger
import app.badge.LgBadger
import app.badge.NovaBadger
import app.badge.NubiaBadger
import app.badge.OppoBadger
import app.badge.SamsungBadger
import app.badge.SonyBadge
import app.badge.VivoBadge
import app.badge.XiaomiBadge
import app.badge.ZteBadge
import app.badge.ZukBadge
import app.common.util.PushLog

/**
 * 设置角标
 *
 */
class BadgeImpl {

    companion object {
        /**
         * SYNCHRONIZED makes sure only one instance is built across threads.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BadgeImpl()
        }
        /**
         * Java callers see this as badgeInstance().
         */
        @JvmName("badgeInstance")
        fun getInstance(): BadgeImpl = instance
    }

    private var badgeHandlers: MutableList<BadgeManager>? = null

    init {
        // Order matters: the first badger whose isBadgeSupported returns true handles the call.
        badgeHandlers = mutableListOf<BadgeManager>().apply {
            add(HuaweiBadger())
            add(XiaomiBadge())
            add(OppoBadger())
            add(VivoBadge())
            add(SamsungBadger())
            add(HtcBadger())
            add(LenovoBadger())
            add(SonyBadge())
            add(ZteBadge())
            add(NubiaBadger())
            add(NovaBadger())
            add(ZukBadge())
            add(LgBadger())
        }
    }

    @Synchronized
    fun applyBadgeNum(context: Context?, notification: Notification?, badgeNum:Int):Boolean {
        if (context == null) {
            PushLog.errorTagged("BadgeImpl", "setBadgeNum error :context is NULL")
            return false
        }
        // Counts below 1 become 0 and 1 to 99 stay as given; e.g. 150 becomes 100, not 99.
        var realBadgeNum = badgeNum
        if (realBadgeNum < 1) {
            realBadgeNum = 0
        } else if (realBadgeNum > 99) {
            realBadgeNum = 100
        }

        val badger = badgeHandlers?.firstOrNull { it.isBadgeSupported(context) }

        // If no badger supports the context, a new DefaultBadger is created on each call and its
        // result is returned.
        return (badger ?: DefaultBadger()).setBadgeNum(context, notification, realBadgeNum)
    }
}
