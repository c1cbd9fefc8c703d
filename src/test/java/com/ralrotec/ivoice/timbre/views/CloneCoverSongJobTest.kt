package com.ralrotec.ivoice.timbre.views

import android.Manifest
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 18: a listed song sung into the record dialog becomes a new character's cover timbre, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneCoverSongJobTest {

    @Test
    fun aSungSongBecomesACoverTimbre() {
        AppBackend.start()
        CharsScreens.login("chars-clone-cover-1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppBackend.openHome()
        // the clone-way dialog's singing entry
        CloneCoverSongActivity.start(home, 0L, null)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneCoverSongActivity::class.java.name }
        val page = Robolectric.buildActivity(CloneCoverSongActivity::class.java, opened).setup().get()
        CharsScreens.singTake(page)

        // the clone result dialog offers the preview, then confirming opens the new character
        CharsScreens.confirmPreviewOpensCharacter(page)
    }
}
