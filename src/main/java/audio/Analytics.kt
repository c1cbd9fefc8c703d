/*
 * Sends the redeem-character events: the page view and the redeem click share one page title,
 * while the success dialog's confirm click uses its own.
 */
package audio

import com.ralrotec.ivoice.utils.tracker.EventTracker

/**
 * 兑换角色的埋点：兑换页曝光、兑换按钮点击、兑换成功弹窗的确认点击，经 [EventTracker] 上报。
 */
object Analytics {
    private const val PAGE_REDEEM = "兑换角色页"
    private const val DIALOG_REDEEM_SUCCESS = "兑换成功弹窗"

    /** 兑换页曝光；[source] 为打开页面的入口，可为空。 */
    fun reportPageShow(source: String?) {
        // source is passed through even when it is null.
        EventTracker.trackAppViewScreen(title = PAGE_REDEEM, source = source)
    }

    /** 兑换按钮点击 */
    fun reportRedeemClick() {
        EventTracker.trackAppClick(title = PAGE_REDEEM, elementContent = "立即兑换")
    }

    /** 兑换成功弹窗的确认点击 */
    fun reportConfirmClick() {
        EventTracker.trackAppClick(title = DIALOG_REDEEM_SUCCESS, elementContent = "确认")
    }
}
