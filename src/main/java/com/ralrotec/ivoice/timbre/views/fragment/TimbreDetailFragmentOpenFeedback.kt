/*
 * Looks up the configured feedback route and opens it using the context of the fragment's root
 * view.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import app.share.AppRouter as CommonSchemeAppLike
import com.ralrotec.ivoice.common.manager.ServiceConfig

internal suspend fun TimbreDetailFragment.openFeedback() {
    val feedback = ServiceConfig.getBtnRoute().feedback
    CommonSchemeAppLike.open(binding.root.context, feedback)
}
