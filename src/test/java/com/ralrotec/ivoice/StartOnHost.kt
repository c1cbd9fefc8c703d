package com.ralrotec.ivoice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.ralrotec.ivoice.views.AgreementDialog
import com.zentezo.component.basetool.env.Environments
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.AppBackend.idleUntil

/**
 * The README's start (tools/start runs it; `mvn test` leaves it out): a first run of the app in the `towerEnv`
 * environment, whose settings point at the backend stand-in. The launcher keeps the signature check (this build isn't
 * signed with the app's key, so it shows the exit dialog); then the runner begins behind the check, as the tests do,
 * with the signing event and the main page. It prints the text on screen and saves screenshots under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartOnHost {

    private val out = File("target/start").apply { mkdirs() }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Environments.changeEnv(app, "towerEnv")
        PrivacyPrefs.setAcceptedPrivacy(false)
        AppBackend.startShell(app)
        // The launcher keeps the check: for this build it shows the exit dialog.
        val launcher = Robolectric.buildActivity(EntryToNavActivity::class.java).setup()
        show("launcher", launcher.get())
        launcher.pause().stop().destroy()
        // Behind the check: the signing event and the main page, as a signed build's check and launcher give them.
        BootTaskMapper.getInstance()!!.sendEvent("BOOT_SIGNING_VALIDATE")
        val home = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        idleUntil { agreement() != null }
        show("agreement", home)
        agreement()?.findViewById<View>(R.id.tv_agree)?.performClick()

        idleUntil { home.supportFragmentManager.fragments.any { it is HomeFragment && it.isResumed } }
        idleUntil(5_000) { false } // the home page's calls to the stand-in answer
        show("home", home)
    }

    private fun agreement() = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>().firstOrNull { it.isShowing }

    /** Prints the shown texts of [activity] and its open dialogs and saves their screenshot as target/start/[name].png. */
    private fun show(name: String, activity: FragmentActivity) {
        val dialogs = (ShadowDialog.getShownDialogs() + activity.supportFragmentManager.fragments
            .mapNotNull { (it as? DialogFragment)?.dialog }).distinct().filter { it.isShowing }
        val roots = listOf(activity.window.decorView) + dialogs.mapNotNull { it.window?.decorView }
        println("== $name: ${activity.javaClass.simpleName} ==")
        roots.forEach { root -> texts(root).forEach { println("  $it") } }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { it.draw(canvas) }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screenshot: ${File(out, "$name.png").absolutePath})")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
