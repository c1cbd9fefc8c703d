/*
 * Opens the character detail activity for an official character and checks its voices list, text
 * synthesis, song switching and favourite heart against the AppBackend test backend. The detail
 * helper builds the activity from an intent and polls until the character's name shows. Each test
 * starts AppBackend first, and the synthesis and favourite tests log in before the page opens.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.audio.TimbrePlayerManager
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.viewmodels.TimbreSubmitState
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/** A character's page, as the library's tap opens it, and its favourite heart. */
@RunWith(RobolectricTestRunner::class)
class CharacterDetailJobTest {

    /** The page of official character [id] (the library's tap: CharacterDetailActivity.start), once it shows [name]. */
    private fun detail(id: Long, name: String): CharacterDetailActivity {
        // The official flag is always true here, so these pages are the library's official
        // characters.
        val intent = Intent(ApplicationProvider.getApplicationContext(), CharacterDetailActivity::class.java)
            .putExtra(CharacterDetailActivity.EXTRA_CHARACTER_ID, id).putExtra(CharacterDetailActivity.EXTRA_IS_OFFICIAL, true)
        // setup() takes the activity through create, start and resume, so the page has begun
        // loading when this returns.
        val page = Robolectric.buildActivity(CharacterDetailActivity::class.java, intent).setup().get()
        val root = page.window.decorView
        // The view dump is the failure message, so a page that never shows the name reports what
        // it did show. Laying out the tree before each search lets text added after setup be
        // found.
        assertTrue(CharsScreens.dump(root), CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, name) != null })
        return page
    }

    @Test
    fun thePageShowsTheCharacterAndItsVoices() {
        AppBackend.start()
        val page = detail(1005, "News Anchor")
        assertTrue(CharsScreens.texts(page.findViewById(R.id.layoutCharacterTimbers)).toString(),
            CharsScreens.texts(page.findViewById(R.id.layoutCharacterTimbers)).contains("News Anchor"))
    }

    @Test
    fun aTypedTextIsSaidInTheCharactersVoice() {
        AppBackend.start()
        CharsScreens.login("chars-say-1")
        val page = detail(1001, "Narrator")
        val root = page.window.decorView
        // The keyboard entry is looked up by its resource entry name. The idleUntil(500) call
        // never succeeds, so it only passes its full wait before the input is read.
        CharsScreens.named(root, "layoutKeyboard")!!.performClick()
        CharsScreens.idleUntil(500) { false }
        val input = page.findViewById<EditText>(R.id.etInput)
        // AI writes a text into the input (its task is polled on the main looper's clock)
        page.findViewById<View>(R.id.layoutInputAi).performClick()
        // Any non-blank text passes, because only the fact that the AI filled the field is
        // checked.
        assertTrue(AppBackend.idleUntil(step = Duration.ofMillis(500)) { input.text.isNotBlank() })
        // The typed text replaces the AI's text, so that text is what gets synthesised.
        input.setText("Hello from the test")
        page.findViewById<View>(R.id.layoutInputSynthesize).performClick()
        // Submitted only means the request was taken; the audio comes later.
        assertTrue(CharsScreens.idleUntil { page.viewModel.sayState.value is TimbreSubmitState.Submitted })
        // the work's progress comes by push; once done, its voice plays
        assertTrue(CharsScreens.idleUntil {
            val said = page.viewModel.timbreState.value.sayResult?.synthesisAudioUrl
            // A null or blank result is rejected first, so an empty URL can never match the
            // player's current URL.
            !said.isNullOrBlank() && TimbrePlayerManager.currentUrl() == said
        })
    }

    @Test
    fun aRandomSongPlaysAndAnotherCanBeAskedFor() {
        AppBackend.start()
        val page = detail(1005, "News Anchor")
        val root = page.window.decorView
        assertTrue(CharsScreens.idleUntil { page.viewModel.currentSong.value != null })
        // The first song is kept so the next wait can compare ids.
        val first = page.viewModel.currentSong.value!!
        CharsScreens.named(root, "layoutChangeSong")!!.performClick()
        // Only a different id counts, so reloading the same song does not pass.
        assertTrue(CharsScreens.idleUntil { page.viewModel.currentSong.value.let { it != null && it.id != first.id } })
        val song = page.viewModel.currentSong.value!!
        assertTrue(CharsScreens.dump(root), CharsScreens.withText(root, song.name) != null)
        CharsScreens.named(root, "layoutCoverPlayback")!!.performClick()
        // Cover playback must play exactly the shown song's songUrl.
        assertTrue(CharsScreens.idleUntil { TimbrePlayerManager.currentUrl() == song.songUrl })
    }

    @Test
    fun theHeartAddsTheCharacterToTheCollectedList() {
        AppBackend.start()
        CharsScreens.login("chars-favourite-1")
        val page = detail(1003, "Storyteller")
        val heart = page.findViewById<View>(R.id.ivFavorite)
        page.findViewById<View>(R.id.layoutFavorite).performClick()
        // The heart's selected state is what marks the favourite.
        assertTrue(CharsScreens.idleUntil { heart.isSelected })

        // A fresh collected activity loads its list from the backend, so seeing the name proves
        // the favourite was stored for this user.
        val collected = Robolectric.buildActivity(TimbreCollectedActivity::class.java).setup().get()
        val root = collected.window.decorView
        assertTrue(CharsScreens.dump(root), CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Storyteller") != null })
        assertNull("the empty view shows over the list", CharsScreens.withText(root, "还没有收藏的角色"))
    }
}
