package com.ralrotec.ivoice.timbre.views

import android.Manifest
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A listed song sung into the record dialog becomes a new character's cover timbre, opened once confirmed and listed as a cover. */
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
        val detail = Robolectric.buildActivity(TimbreDetailActivity::class.java, CharsScreens.confirmPreviewOpensCharacter(page))
            .setup().get().window.decorView
        // the new character's page lists the voice as a cover: under 歌曲翻唱, offering 去翻唱
        assertTrue(CharsScreens.dump(detail), CharsScreens.idleUntil { CharsScreens.layout(detail)
            CharsScreens.withText(detail, "歌曲翻唱") != null && CharsScreens.withText(detail, "去翻唱") != null })
    }
}
