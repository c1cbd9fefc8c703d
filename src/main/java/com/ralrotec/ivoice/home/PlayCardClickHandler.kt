/*
 * Handles a tap on a play card. Rapid repeat taps are filtered out, then the click is reported and
 * the card's action URL is passed to SchemeManager with the hosting activity.
 */
package com.ralrotec.ivoice.home

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.common.models.PlayCardBean
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.utils.tracker.EventReporter

class PlayCardClickHandler(
    private val context: Context,
) {
    fun onPlayCardClicked(card: PlayCardBean) {
        // A rejected tap does nothing at all, not even a report.
        if (FastClickGuard.isFastDoubleClick()) {
            return
        }

        // If the context is not a FragmentActivity, the click is neither reported nor opened.
        val activity = context as? FragmentActivity ?: return
        EventReporter.reportPlayClick(card.actionUrl, card.cardId, card.imageTitle)
        SchemeManager.shareTo(activity, card.actionUrl)
    }
}
