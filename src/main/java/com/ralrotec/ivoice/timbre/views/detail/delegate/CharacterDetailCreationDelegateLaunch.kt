/*
 * Hands a non-empty scheme to the app router with the delegate's context; null or empty schemes
 * are ignored.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import app.share.AppRouter

internal fun CharacterDetailCreationDelegate.launchScheme(scheme: String?) {
    if (scheme.isNullOrEmpty()) return
    AppRouter.instance.openScheme(context, scheme)
}
