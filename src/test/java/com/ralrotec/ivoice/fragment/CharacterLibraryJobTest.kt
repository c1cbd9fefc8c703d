package com.ralrotec.ivoice.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.audio.TimbrePlayerManager
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomeRecommendGroupsLayout
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import org.robolectric.Shadows.shadowOf

/** Jobs 10 and 11: the character library tab lists the characters, and its search page finds them by name and plays them. */
@RunWith(RobolectricTestRunner::class)
class CharacterLibraryJobTest {

    /** The main page with the library tab (the bottom bar's second tab) tapped, and its recommended group once that shows [name]. */
    private fun libraryTab(name: String): Pair<LZNavBarActivity, View> {
        AppBackend.start()
        val nav = AppBackend.openHome()
        assertTrue(CharsScreens.idleUntil { nav.findViewById<View>(R.id.second_tab) != null })
        nav.findViewById<View>(R.id.second_tab).performClick()
        val root = nav.window.decorView
        // the recommended group's cards (the search tags above them show the same names)
        var groups: View? = null
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root)
            groups = CharsScreens.views(root).firstOrNull { it is MainHomeRecommendGroupsLayout && CharsScreens.withText(it, name) != null }
            groups != null })
        return nav to groups!!
    }

    @Test
    fun theLibraryListsTheCharactersAndATapOpensOne() {
        val (nav, groups) = libraryTab("Storyteller")
        // the tap guard times taps on the main looper's clock, which stands still unless moved: a person taps a moment later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // that wait lets the looper lay the tab out at the host's small window, whose list keeps only the rows it shows
        CharsScreens.layout(nav.window.decorView)
        CharsScreens.withText(groups, "Storyteller")!!.performClick()
        val started = shadowOf(nav).nextStartedActivity
        assertEquals(CharacterDetailActivity::class.java.name, started.component!!.className)
        assertEquals(1003L, started.getLongExtra(CharacterDetailActivity.EXTRA_CHARACTER_ID, 0))
    }

    @Test
    fun theSearchPageFindsCharactersByName() {
        AppBackend.start()
        // what the library's search bar starts (MainHomeCharacterHeaderLayout.openTimbreSearch)
        val intent = TimbreSearchActivity.createIntent(RuntimeEnvironment.getApplication(), null, null, TimbreShowTypeEnum.ACTIVITY, null)
        val search = Robolectric.buildActivity(TimbreSearchActivity::class.java, intent).setup().get()
        val root = search.window.decorView
        val box = search.findViewById<EditText>(R.id.etSearch)
        box.setText("tell")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<View>(R.id.clSearchResultContainer)
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(results, "Storyteller") != null })
        assertFalse(CharsScreens.texts(results).contains("Narrator"))
        // a tap on the result's row plays the character, as the library page's rows do
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        (CharsScreens.withText(results, "Storyteller")!!.parent as View).performClick()
        assertTrue(CharsScreens.idleUntil { TimbrePlayerManager.currentKey() == "character-sample-1003" })
    }
}
