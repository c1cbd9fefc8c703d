/*
 * Reads the feedback URL from the service button routes and opens it through the app router.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import app.share.AppRouter as CommonSchemeAppLike
import com.ralrotec.ivoice.common.manager.ServiceConfig

internal suspend fun TimbreDetailFragment.onFeedback() {
    val url = ServiceConfig.getBtnRoute().feedback
    // Needs the fragment's binding, because its root view supplies the context for opening the
    // URL.
    CommonSchemeAppLike.open(binding.root.context, url)
}
