/*
 * Forwards each SchemeService call to an implementation looked up from Koin; if none resolves,
 * calls do nothing, scheme reads as empty and isAvailable is false.
 */
package com.ralrotec.ivoice.common.business.scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralrotec.ivoice.sdk.koin.CommonKoin

object CommonSchemeAppLike : SchemeService {

    // 从 Koin 获取实现，未注册时为 null
    private val schemeAppLikeLazy = lazy {
        // runCatching turns any lookup failure into null, and the lazy caches that null as well,
        // so a service registered after the first access is never used.
        runCatching {
            CommonKoin.get<SchemeService>()
        }.getOrNull()
    }

    private val schemeAppLike: SchemeService?
        get() = schemeAppLikeLazy.value

    override val scheme: String
        get() = schemeAppLike?.scheme ?: ""

    override fun isAvailable(): Boolean = schemeAppLike?.isAvailable() ?: false

    override fun handleUri(uri: Uri?) {
        schemeAppLike?.handleUri(uri)
    }

    override fun handleIntent(activity: Activity?, intent: Intent?) {
        schemeAppLike?.handleIntent(activity, intent)
    }

    override fun open(context: Context, url: String?) {
        schemeAppLike?.open(context, url)
    }

}
