/*
 * Decides whether and when to show the first-charge offer dialog for a pending trigger.
 * recordTrigger stores a trigger, and retryPendingShow later passes it to tryShow. tryShow checks
 * the activity, then checks login, VIP status and the per-user show history stored in
 * PreferenceStore on the IO dispatcher. It checks the activity again afterwards, then records the
 * show time and calls showDialog. The pendingTrigger and checking fields are shared across these
 * calls and let only one check run at a time.
 */
package com.ralrotec.ivoice.membership.manager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.utils.LogUtil

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

import prefs.PreferenceStore

internal class FirstChargeOfferCoordinator(
    private val getVipHomeInfo: suspend () -> MSKVipHomeInfo?,
    private val showDialog: (FragmentManager, FirstChargeOfferTrigger) -> Unit
) {

    /**
     * Set by recordTrigger and whenever tryShow is blocked by the page, and cleared when the
     * dialog is shown or when a check fails for this trigger.
     */
    private var pendingTrigger: FirstChargeOfferTrigger? = null
    /**
     * True while a check coroutine runs; invokeOnCompletion also resets it, so a cancelled
     * coroutine does not leave checks locked out.
     */
    private var checking = false

    /**
     * Returns null when the dialog may be shown, otherwise a short reason used only in log
     * messages.
     */
    private fun checkBlockReason(activity: FragmentActivity): String? {
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return "activityState=${activity.lifecycle.currentState}"
        }
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.isStateSaved) return "fragmentStateSaved"
        // Only a DialogFragment whose dialog is currently showing blocks the offer; other
        // fragments do not.
        val dialogShowing = fragmentManager.fragments
            .any { fragment -> (fragment as? DialogFragment)?.dialog?.isShowing == true }
        return if (dialogShowing) "dialogShowing" else null
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 of the next day
     * count as different days.
     */
    private fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        val calendar1 = Calendar.getInstance().apply { timeInMillis = timestamp1 }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = timestamp2 }
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * 记录首充优惠弹窗的触发点
     *
     * 标记需要在后续 Activity 中展示首充优惠弹窗。
     *
     * @param trigger 触发类型
     */
    fun recordTrigger(trigger: FirstChargeOfferTrigger) {
        pendingTrigger = trigger
        LogUtil.logDebugWithTag(PURCHASE_TAG, "记录首充优惠触发点: trigger=$trigger")
    }

    /**
     * Keeps timestamps no older than seven days before now; an entry exactly 604800000 ms old is
     * still kept. An unparsable string gives an empty list, and non-numeric entries read as 0 and
     * fall below the cutoff.
     */
    fun loadRecords(now: Long): List<Long> {
        val sevenDaysAgo = now - 7L * 24L * 60L * 60L * 1000L
        val recordsJsonString = PreferenceStore.getString(recordsKey())!!
        val jsonArray = if (recordsJsonString.isBlank()) {
            JSONArray()
        } else {
            runCatching { JSONArray(recordsJsonString) }.getOrElse { JSONArray() }
        }
        return buildList {
            for (index in 0 until jsonArray.length()) {
                val timestamp = jsonArray.optLong(index, 0L)
                if (timestamp >= sevenDaysAgo) {
                    add(timestamp)
                }
            }
        }
    }

    private fun recordShowTime(time: Long) {
        // Loading first drops entries older than seven days, so the stored list only ever holds
        // recent shows plus the new one.
        saveRecords(loadRecords(time).toMutableList().apply { add(time) })
    }

    private fun saveRecords(records: List<Long>) {
        val jsonArray = JSONArray()
        records.forEach(jsonArray::put)
        PreferenceStore.putString(recordsKey(), jsonArray.toString())
    }

    /**
     * The daily check runs first. For example, shows 2, 4 and 6 days ago give three records, which
     * is not under the limit, so the result is false. With only two such records the result is
     * true.
     */
    private fun canShowToday(now: Long): Boolean {
        val records = loadRecords(now)
        val shownToday = records.any { timestamp -> isSameDay(timestamp, now) }
        if (shownToday) {
            LogUtil.logDebugWithTag(PURCHASE_TAG, "首充优惠跳过: 今日已展示")
            return false
        }
        val underWeeklyLimit = records.size < 3
        if (!underWeeklyLimit) {
            LogUtil.logDebugWithTag(PURCHASE_TAG, "首充优惠跳过: 7天内已展示 ${records.size} 次")
        }
        return underWeeklyLimit
    }

    private suspend fun shouldShowByUserState(): Boolean {
        if (!CommonUserAppLike.userSession.isLoggedIn()) {
            LogUtil.logDebugWithTag(PURCHASE_TAG, "首充优惠跳过: 用户未登录")
            return false
        }
        // A thrown error or a null result both end the check with false, so no dialog is shown.
        val vipHomeInfo = runCatching { getVipHomeInfo.invoke() }
            .onFailure { throwable ->
                LogUtil.logWarnWithTag(PURCHASE_TAG, "首充优惠检查会员状态失败", throwable)
            }
            .getOrNull()
            ?: return false
        // Eligible only when the user is not VIP, has vipLevel 0 and is flagged as a first-charge
        // user.
        val isEligible = !vipHomeInfo.isVip &&
            vipHomeInfo.vipLevel == 0 &&
            vipHomeInfo.isFirstChargeUser
        if (!isEligible) {
            LogUtil.logDebugWithTag(
                PURCHASE_TAG,
                "首充优惠跳过: isVip=${vipHomeInfo.isVip}, vipLevel=${vipHomeInfo.vipLevel}, isFirstChargeUser=${vipHomeInfo.isFirstChargeUser}"
            )
        }
        return isEligible
    }

    /**
     * Show history is keyed by user id, so each account keeps its own record list.
     */
    fun recordsKey(): String {
        val userId = CommonUserAppLike.userSession.uid.orEmpty()
        return "membership_first_charge_offer_show_records_$userId"
    }

    /**
     * 尝试在当前 Activity 中展示首充优惠弹窗
     *
     * 展示条件（需同时满足）：
     * 1. 当前 Activity 为可交互状态
     * 2. 当前无其他弹窗显示
     * 3. 用户已登录且不是会员且为首充用户
     * 4. 今日未展示过且7天内展示次数未达到3次
     *
     * @param activity 当前 Activity
     * @param trigger 触发类型
     * @param keepPendingIfBlocked 如果已有检查在进行，是否将触发点保留为待处理状态
     */
    private fun tryShow(
        activity: FragmentActivity,
        trigger: FirstChargeOfferTrigger,
        keepPendingIfBlocked: Boolean
    ) {
        // A blocked page always keeps the trigger pending, whatever keepPendingIfBlocked says, so
        // a later retryPendingShow tries again.
        val blockReason = checkBlockReason(activity)
        if (blockReason != null) {
            pendingTrigger = trigger
            LogUtil.logDebugWithTag(
                PURCHASE_TAG,
                "首充优惠暂不弹出: trigger=$trigger, activity=${activity.localClassName}, reason=$blockReason"
            )
            return
        }
        // Only one check runs at a time; a second call only keeps its trigger pending when asked
        // to.
        if (checking) {
            if (keepPendingIfBlocked) {
                pendingTrigger = trigger
            }
            LogUtil.logDebugWithTag(PURCHASE_TAG, "首充优惠检查中，跳过重复检查: trigger=$trigger")
            return
        }
        checking = true
        LogUtil.logDebugWithTag(
            PURCHASE_TAG,
            "开始检查首充优惠弹窗条件: trigger=$trigger, activity=${activity.localClassName}"
        )
        activity.lifecycleScope.launch {
            // The && short-circuits, so the stored history is not read for ineligible users.
            val canShow = withContext(Dispatchers.IO) {
                shouldShowByUserState() && canShowToday(System.currentTimeMillis())
            }
            // The activity may have paused or saved its state while the check was suspended, so
            // the page is checked again before showing.
            checking = false
            val postCheckBlockReason = checkBlockReason(activity)
            if (postCheckBlockReason != null) {
                pendingTrigger = trigger
                LogUtil.logDebugWithTag(
                    PURCHASE_TAG,
                    "首充优惠检查完成但页面不可用: trigger=$trigger, reason=$postCheckBlockReason"
                )
                return@launch
            }
            if (!canShow) {
                // Clears pendingTrigger only if it still holds this trigger or the caller asked to
                // keep it pending; otherwise a different trigger recorded meanwhile survives.
                if (pendingTrigger == trigger || keepPendingIfBlocked) {
                    pendingTrigger = null
                }
                LogUtil.logDebugWithTag(PURCHASE_TAG, "首充优惠条件不满足，清理 trigger=$trigger")
                return@launch
            }
            // The show time is written before showDialog is called.
            recordShowTime(System.currentTimeMillis())
            pendingTrigger = null
            LogUtil.logDebugWithTag(PURCHASE_TAG, "展示首充优惠弹窗: trigger=$trigger")
            showDialog.invoke(activity.supportFragmentManager, trigger)
        }.invokeOnCompletion { checking = false }
    }

    /**
     * 消费待处理的首充优惠触发点
     *
     * 检查是否有之前记录的触发点需要展示。
     * 如果有，则尝试展示首充优惠弹窗。
     *
     * @param activity 当前 Activity
     */
    fun retryPendingShow(activity: FragmentActivity) {
        // Does nothing when no trigger is pending.
        val trigger = pendingTrigger ?: return
        LogUtil.logDebugWithTag(
            PURCHASE_TAG,
            "尝试消费首充优惠 pending trigger=$trigger, activity=${activity.localClassName}"
        )
        tryShow(
            activity = activity,
            trigger = trigger,
            keepPendingIfBlocked = true
        )
    }

    companion object {
        /**
         * Tag shared by every log line of this class.
         */
        private const val PURCHASE_TAG = "FirstChargeOfferCoordinator"
    }
}
