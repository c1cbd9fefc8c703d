package com.ralrotec.ivoice.timbre

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.viewmodels.CloneCoverSongRecordViewModel
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import com.ralrotec.ivoice.timbre.views.CloneCoverSongActivity
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.CloneTimbreResultActivity
import com.ralrotec.ivoice.timbre.views.TimbreDetailActivity
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.user.idl.user.request.PhoneLoginRequest
import fm.lizhi.ralrotec.user.idl.user.service.LoginIdlServiceClient
import fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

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

    /** A finger's tap on the middle of [view]: its window hands the touch to whatever takes it there. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        idleUntil(300) { false }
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

    /** Logs [user] in and opens the clone-way dialog's record entry: the page that records a voice to clone. */
    fun openRecordPage(user: String): CloneTimbreActivity {
        AppBackend.start()
        login(user)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppBackend.openHome()
        CloneTimbreActivity.start(home, 0L)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneTimbreActivity::class.java.name }
        return Robolectric.buildActivity(CloneTimbreActivity::class.java, opened).setup().get()
    }

    /** Reads [page]'s shown script aloud past the page's three-second minimum and stops: the take goes up. */
    fun recordTake(page: CloneTimbreActivity) {
        val root = page.window.decorView
        // the script to read, in whichever of the page's two cross-fading texts took it
        assertTrue(idleUntil { listOf("tvReadContent", "tvReadContent2").any { (named(root, it) as TextView).text.isNotBlank() } })
        named(root, "ivStartRecord")!!.performClick()
        assertTrue(idleUntil { named(root, "llRecording")!!.isShown })
        // the microphone: the take's sound lands in the file the recorder writes
        val manager = page.cloneTimbreRecordViewModel.javaClass.getDeclaredField("recordManager").apply { isAccessible = true }.get(page.cloneTimbreRecordViewModel)
        val take = manager.javaClass.getDeclaredField("outputFile").apply { isAccessible = true }.get(manager) as File
        take.writeBytes(ByteArray(16_000) { (it % 251).toByte() })
        // the take runs past the page's three-second minimum on the main looper's clock
        AppBackend.idleUntil(step = Duration.ofMillis(100)) { page.cloneTimbreRecordViewModel.getDuration() > 3_500 }
        named(root, "llRecording")!!.performClick()
    }

    /** Sings the selected song of the cover [page] into its record dialog, past the stop button's five seconds, and stops: the take goes up. */
    fun singTake(page: CloneCoverSongActivity) {
        val root = page.window.decorView
        assertTrue(idleUntil { layout(root); withText(root, "Song 200") != null })
        named(root, "ivToRecord")!!.performClick()
        assertTrue(idleUntil { shown(page, "ivRecordReady") != null })
        shown(page, "ivRecordReady")!!.performClick()
        assertTrue(idleUntil { shown(page, "ivRecordStop") != null })
        // the microphone: the take's sound lands in the file the recorder writes
        val record = ViewModelProvider(page)[CloneCoverSongRecordViewModel::class.java]
        val manager = record.javaClass.getDeclaredField("recordManager").apply { isAccessible = true }.get(record)
        val take = manager.javaClass.getDeclaredField("outputFile").apply { isAccessible = true }.get(manager) as File
        take.writeBytes(ByteArray(16_000) { (it % 251).toByte() })
        // the stop button wakes after five seconds on the main looper's clock
        assertTrue(AppBackend.idleUntil(step = Duration.ofMillis(100)) { shown(page, "ivRecordStop")?.isEnabled == true })
        shown(page, "ivRecordStop")!!.performClick()
    }

    /** The clone result dialog on [page] offers the preview; confirming it finishes the page and opens the new character. */
    fun confirmPreviewOpensCharacter(page: FragmentActivity): android.content.Intent {
        val previewOffered = idleUntil(30_000) { shown(page, "tvConfirmCreate") != null }
        assertTrue("no preview offered: " + ViewModelProvider(page)[CloneCreateCharacterViewModel::class.java].stateFlow.value, previewOffered)
        shown(page, "tvConfirmCreate")!!.performClick()
        assertTrue(idleUntil { page.isFinishing })
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(TimbreDetailActivity::class.java.name, detail.component!!.className)
        assertTrue((detail.getSerializableExtra("key_character_detail") as CharacterDetailModel).id > 0)
        return detail
    }

    /** The clone result dialog on the recording [page] offers the preview; confirming opens the clone result page over it. */
    fun confirmPreviewOpensResult(page: CloneTimbreActivity): CloneTimbreResultActivity {
        assertTrue("no preview offered", idleUntil(30_000) { shown(page, "tvConfirmCreate") != null })
        shown(page, "tvConfirmCreate")!!.performClick()
        var result: android.content.Intent? = null
        assertTrue(idleUntil { result = shadowOf(page).nextStartedActivity ?: result
            result?.component?.className == CloneTimbreResultActivity::class.java.name })
        assertFalse(page.isFinishing)
        return Robolectric.buildActivity(CloneTimbreResultActivity::class.java, result).setup().get()
    }
}
