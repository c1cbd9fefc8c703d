package app.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralrotec.ivoice.sdk.koin.KoinStarter

/**
 * The app's router: callers hand it a URL or an intent, and it goes to the ShareHandler that the
 * Koin graph binds (SchemeManager), which holds the pending URL and opens the matching screen.
 */
object AppRouter {

    @JvmStatic
    val instance: AppRouter get() = this

    private val handler: ShareHandler get() = KoinStarter.get()

    @JvmStatic
    fun hasPendingUrl(): Boolean = handler.isInstalled

    @JvmStatic
    fun pendingUrl(): String? = handler.channelName

    @JvmStatic
    fun setPendingUrl(url: String?) = handler.openUri(url?.let { Uri.parse(it) })

    @JvmStatic
    fun routeIntent(activity: Activity, intent: Intent?) = handler.launch(activity, intent)

    @JvmStatic
    fun route(context: Context, url: String?) = handler.shareTo(context, url)

    @JvmStatic
    fun open(context: Context, url: String?) = route(context, url)

    @JvmStatic
    fun openUrl(context: Context, url: String?) = route(context, url)

    @JvmStatic
    fun openScheme(context: Context, url: String?) = route(context, url)

    @JvmStatic
    fun openAction(context: Context, url: String?) = route(context, url)
}
