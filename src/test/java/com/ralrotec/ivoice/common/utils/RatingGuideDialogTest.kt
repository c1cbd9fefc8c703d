/*
 * Tests the rating prompt by feeding events to RatingDialogHelper, resuming a help web screen and
 * looking for a dialog tagged "RatingDialog" on it. Each test first puts 0 in the stored show
 * time, so the count of works and the wait start from a known value. The first test fakes an
 * installed store so the Like button's market intent has somewhere to go. The second test covers
 * the event count, payments and the wait after a dismissal.
 */
package com.ralrotec.ivoice.common.utils

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.common.view.dialog.RatingGuideDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PreferenceStore

/** After two works are made, the next screen the person reaches asks for a rating. */
@RunWith(RobolectricTestRunner::class)
class RatingGuideDialogTest {

    /**
     * A getter, so each use asks ApplicationProvider again instead of keeping the context from
     * construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** Resumes a screen: AppShell's AppActivityLifecycleCallbacks decide on the prompt. */
    private fun resumeScreen(): MskWebViewActivity {
        val intent = Intent(app, MskWebViewActivity::class.java)
            .putExtra(MskWebViewActivity.EXTRA_URL, "https://appsite.example/help")
        val activity = Robolectric.buildActivity(MskWebViewActivity::class.java, intent).setup().get()
        // Runs main-looper work queued during setup, so a prompt shown on resume is attached
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Null when no prompt was shown; the cast allows that.
     */
    private fun prompt(activity: MskWebViewActivity) =
        activity.supportFragmentManager.findFragmentByTag("RatingDialog") as RatingGuideDialog?

    private fun installMarket(pkg: String) {
        // Registers the package and a resolve entry for this exact market intent, so the package
        // manager answers it with that package.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        // Must equal the intent the Like button sends; the asserts on the store's address and
        // package check the same values.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralrotec.ivoice")).setPackage(pkg)
        pm.addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Detail" }
        })
    }

    @Test
    fun twoWorksThenTheNextScreenAsksAndTheLikeOpensTheStore() {
        installMarket("com.huawei.appmarket")
        PreferenceStore.putLong("key_rating_dialog_show_time", 0L)
        RatingDialogHelper.handleRatingEvent(0)
        // Two events of type 0 are the two works.
        RatingDialogHelper.handleRatingEvent(0)

        val activity = resumeScreen()
        val dialog = prompt(activity)
        assertNotNull(dialog)
        dialog!!.requireView().findViewById<android.view.View>(R.id.tvRatingLike).performClick()
        // Lets the click's queued work, such as the store launch and the dismissal, run before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle()

        // Returns and consumes the next intent recorded as started on the application.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=com.ralrotec.ivoice", started.dataString)
        assertEquals("com.huawei.appmarket", started.`package`)
        // Liking also closes the prompt.
        assertNull(prompt(activity))
    }

    @Test
    fun oneWorkIsNotEnoughAndAShownPromptWaitsAWeek() {
        PreferenceStore.putLong("key_rating_dialog_show_time", 0L)
        RatingDialogHelper.handleRatingEvent(0)
        // A single work leaves the screen without a prompt.
        assertNull(prompt(resumeScreen()))

        // A payment is enough alone; the prompt then counts from its own time.
        RatingDialogHelper.handleRatingEvent(1)
        val first = resumeScreen()
        assertNotNull(prompt(first))
        prompt(first)!!.requireView().findViewById<android.view.View>(R.id.tvDismiss).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing starts no activity, unlike Like.
        assertNull(shadowOf(app).nextStartedActivity)

        RatingDialogHelper.handleRatingEvent(1)
        // A shown prompt blocks another one, even after a new payment.
        assertNull(prompt(resumeScreen()))
        // The payment is remembered after the prompt is dismissed.
        assertTrue(RatingDialogHelper.isPaid)
    }
}
