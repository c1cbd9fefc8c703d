package com.ralrotec.ivoice.files

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.FilesActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.files.views.widget.ReadFileProgressLayout
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.works.views.activity.EditTextActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A text file and a PDF picked from the home "read a file" card are imported; from my files each opens in the editor. */
@RunWith(RobolectricTestRunner::class)
class ImportDocumentJobTest {

    /** The phone's documents app: the picked file's name, size and type (the resolver streams its text). */
    class Documents : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = if (uri.lastPathSegment == "notes" || uri.lastPathSegment == "report") "application/pdf" else "text/plain"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                addRow(when (uri.lastPathSegment) {
                    "notes" -> arrayOf<Any>(PDF, PDF_TEXT.length.toLong())
                    "report" -> arrayOf<Any>(REPORT, REPORT_TEXT.length.toLong())
                    else -> arrayOf<Any>(NAME, TEXT.length.toLong())
                })
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pickedTextFileOpensInTheEditor() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        val story = Uri.parse("content://test.documents/story")
        val notes = Uri.parse("content://test.documents/notes")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(story) { TEXT.byteInputStream() }
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(notes) { PDF_TEXT.byteInputStream() }
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        assertTrue(AppBackend.idleUntil { AppBackend.findText(home, "文档朗读") != null })
        LoginSteps.logIn("13800003105").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        pick(home, story)
        AppBackend.idleUntil(2000) { false }

        home.findViewById<View>(2131363443).performClick() // the Mine tab
        assertTrue(AppBackend.idleUntil { home.findViewById<View>(R.id.row6b)?.isShown == true })
        val files = LoginSteps.tapAndOpen(home, home.window.decorView, R.id.row6b, FilesActivity::class.java) // my files
        val listed = AppBackend.idleUntil(5000) { AppBackend.findText(files, NAME) != null }
        assertTrue(LoginSteps.texts(files.window.decorView), listed)
        // a PDF picked meanwhile: its row shows it being extracted, then, after the push, its text's start
        home.findViewById<View>(R.id.first_tab).performClick()
        assertTrue(AppBackend.idleUntil { AppBackend.findText(home, "文档朗读") != null })
        pick(home, notes)
        var both = false
        val extracted = AppBackend.idleUntil(10_000) {
            val row = row(files, PDF)
            if (LoginSteps.textContaining(row, "正在提取文字内容") != null && LoginSteps.textContaining(row, "提取成功") != null) both = true
            LoginSteps.textContaining(row, PDF_TEXT.take(12)) != null
        }
        assertTrue(LoginSteps.texts(row(files, PDF)), extracted)
        assertFalse("extracting and extracted at once", both)
        for ((name, text) in listOf(NAME to TEXT, PDF to PDF_TEXT)) {
            FastClickGuard.clickTimeMap.evictAll() // the rows share their ids
            row(files, name)!!.performClick()
            var next: Intent? = null
            assertTrue(AppBackend.idleUntil { next = shadowOf(files).nextStartedActivity; next != null })
            val editor = Robolectric.buildActivity(EditTextActivity::class.java, next).setup().get()
            val opened = AppBackend.idleUntil(5000) { LoginSteps.textContaining(editor.window.decorView, text) != null }
            assertTrue(LoginSteps.texts(editor.window.decorView), opened)
        }
    }

    /** A PDF of over 10 MiB, which goes up in three parts, is extracted as a small one is. */
    @Test
    fun aLargePdfIsExtracted() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        val report = Uri.parse("content://test.documents/report")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(report) { REPORT_TEXT.byteInputStream() }
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        assertTrue(AppBackend.idleUntil { AppBackend.findText(home, "文档朗读") != null })
        LoginSteps.logIn("13800003110").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        home.findViewById<View>(2131363443).performClick() // the Mine tab
        assertTrue(AppBackend.idleUntil { home.findViewById<View>(R.id.row6b)?.isShown == true })
        val files = LoginSteps.tapAndOpen(home, home.window.decorView, R.id.row6b, FilesActivity::class.java) // my files
        home.findViewById<View>(R.id.first_tab).performClick()
        assertTrue(AppBackend.idleUntil { AppBackend.findText(home, "文档朗读") != null })
        pick(home, report)
        val extracted = AppBackend.idleUntil(30_000) { LoginSteps.textContaining(row(files, REPORT), REPORT_TEXT.take(12)) != null }
        assertTrue(LoginSteps.texts(row(files, REPORT)), extracted)
    }

    /** Picks [file] from the home "read a file" card. */
    private fun pick(home: Activity, file: Uri) {
        FastClickGuard.clickTimeMap.evictAll() // a person's picks are seconds apart
        (AppBackend.findText(home.window.decorView, "文档朗读")!!.parent as View).findViewById<View>(R.id.layout).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        assertTrue(pick?.intent?.action == Intent.ACTION_GET_CONTENT)
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
    }

    /** The clickable row of the file [name] in my files. */
    private fun row(files: Activity, name: String): View? {
        var row: View = AppBackend.findText(files.window.decorView, name) ?: return null
        while (!row.hasOnClickListeners()) row = row.parent as View
        return row
    }

    /** A text file shared from another app goes to the running home page and is imported into my files. */
    @Test
    fun aSharedTextFileIsImported() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        val story = Uri.parse("content://test.documents/story")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(story) { TEXT.byteInputStream() }
        LoginSteps.startBackend()
        val nav = Robolectric.buildActivity(LZNavBarActivity::class.java).setup()
        val home = nav.get()
        assertTrue(AppBackend.idleUntil { home.findViewById<View>(R.id.first_tab)?.isShown == true }) // the home page is up
        LoginSteps.logIn("13800003106").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        // the system finds the app's page that takes shares and hands the running one the intent
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, story)
        assertEquals(LZNavBarActivity::class.java.name, home.packageManager.queryIntentActivities(share, 0).single().activityInfo.name)
        nav.pause().newIntent(share).resume()
        AppBackend.idleUntil(2000) { false }

        home.findViewById<View>(2131363443).performClick() // the Mine tab
        assertTrue(AppBackend.idleUntil { home.findViewById<View>(R.id.row6b)?.isShown == true })
        val files = LoginSteps.tapAndOpen(home, home.window.decorView, R.id.row6b, FilesActivity::class.java) // my files
        assertTrue(LoginSteps.texts(files.window.decorView), AppBackend.idleUntil(5000) { AppBackend.findText(files, NAME) != null })
    }

    /** The home page's progress bar of a picked PDF leaves once its text is extracted, though the app was left and come back to meanwhile. */
    @Test
    fun theProgressBarLeavesOnceThePdfIsExtracted() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        val notes = Uri.parse("content://test.documents/notes")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(notes) { PDF_TEXT.byteInputStream() }
        LoginSteps.startBackend()
        val nav = Robolectric.buildActivity(LZNavBarActivity::class.java).setup()
        val home = nav.get()
        assertTrue(AppBackend.idleUntil { AppBackend.findText(home, "文档朗读") != null })
        LoginSteps.logIn("13800003108").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        pick(home, notes)
        assertTrue(AppBackend.idleUntil { bars(home.window.decorView).any { it.isShown } })
        nav.pause().stop().restart().start().resume() // the person leaves the app a moment and comes back
        val gone = AppBackend.idleUntil(10_000) { bars(home.window.decorView).none { it.isShown } }
        assertTrue("bars shown: " + bars(home.window.decorView).count { it.isShown }, gone)
    }

    /** The upload progress bars under [root]. */
    private fun bars(root: View): List<View> = when (root) {
        is ReadFileProgressLayout -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { bars(root.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        const val NAME = "story.txt"
        const val TEXT = "Once upon a time a voice read this story aloud."
        const val PDF = "notes.pdf"
        const val PDF_TEXT = "Meeting notes: the river walk starts at nine."
        const val REPORT = "report.pdf"
        val REPORT_TEXT = "Yearly report: the choir sang in every town." + " ".repeat(10 * 1024 * 1024)
    }
}
