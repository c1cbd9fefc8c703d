package com.ralrotec.ivoice.timbre

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.user.idl.user.request.PhoneLoginRequest
import fm.lizhi.ralrotec.user.idl.user.service.LoginIdlServiceClient
import fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** What the character tests share: reading the shown views, and a logged-in user on the stand-in. */
object CharsScreens {

    /** Every view under [root], depth first. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown texts under [root]. */
    fun texts(root: View): List<String> =
        views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** A shown view whose text is [text]. */
    fun withText(root: View, text: String): View? =
        views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    /** Lays out [root] at a phone's size, so lists bind their rows. */
    fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2200)
    }

    /** The view under [root] whose id's resource name is [name]. */
    fun named(root: View, name: String): View? =
        views(root).firstOrNull { it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == name }

    /** The shown view named [name] in [page]'s window or in its dialogs' windows. */
    fun shown(page: androidx.fragment.app.FragmentActivity, name: String): View? =
        (listOf(page.window.decorView) + page.supportFragmentManager.fragments
            .mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView })
            .firstNotNullOfOrNull { root -> named(root, name)?.takeIf { it.isShown } }

    /** Runs [call] (an IDL call) off the main thread while the main looper turns; answers its result. */
    fun <T> call(call: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch { result = runCatching { call() } }
        check(idleUntil { result != null }) { "no answer" }
        return result!!.getOrThrow()
    }

    fun dump(root: View): String = views(root).joinToString("\n") { v ->
        val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { v.id.toString() } else ""
        val extra = when (v) { is TextView -> "'" + v.text + "'"; is RecyclerView -> "items=" + v.adapter?.itemCount; else -> "" }
        "${v.javaClass.simpleName} $id shown=${v.isShown} $extra"
    }

    /** Logs in a new user (the stand-in keeps its users between runs) as the app does after a phone login: the token, then the profile. */
    fun login(authCode: String) {
        // the session outlives a test: without this, an earlier test's user stays logged in and no login callback (push alias) fires
        MSKUserSession.logout()
        val token = call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(LoginIdlServiceClient())
                .phoneLogin(PhoneLoginRequest("$authCode-${System.nanoTime()}", 1))).accessToken
        }
        // applied on the main thread, where the app's login page applies them and its login callbacks run
        MSKUserSession.updateAccessToken(token)
        MSKUserSession.applyUserSimple(call { IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(UserInfoIdlServiceClient()).getUserSimple()) })
        check(MSKUserSession.isLoggedIn()) { "not logged in" }
    }

    fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean) = AppBackend.idleUntil(timeoutMs, done = done)
}
