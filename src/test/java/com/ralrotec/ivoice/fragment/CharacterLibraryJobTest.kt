package com.ralrotec.ivoice.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.audio.TimbrePlayerManager
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.activities.RecommendGroupCharactersActivity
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

/** The character library tab lists the characters, and its search page finds them by name and plays them. */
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

    /** The library's category tabs show once the categories have come. */
    @Test
    fun theLibraryShowsItsCategoryTabs() {
        val root = libraryTab("Storyteller").first.window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root)
            CharsScreens.views(root).any { it.id == R.id.tabs && (it as TabLayout).tabCount > 0 && it.isShown } })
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

    /** Back on the search page's results closes them: the page stays for another search. */
    @Test
    fun backClosesTheSearchResults() {
        AppBackend.start()
        val intent = TimbreSearchActivity.createIntent(RuntimeEnvironment.getApplication(), null, null, TimbreShowTypeEnum.ACTIVITY, null)
        val search = Robolectric.buildActivity(TimbreSearchActivity::class.java, intent).setup().get()
        val box = search.findViewById<EditText>(R.id.etSearch)
        box.setText("tell")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<View>(R.id.clSearchResultContainer)
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(search.window.decorView); CharsScreens.withText(results, "Storyteller") != null })
        search.onBackPressedDispatcher.onBackPressed()
        assertFalse(search.isFinishing)
        assertFalse(results.isShown)
    }

    @Test
    fun aGroupPageShowsAFavouriteMadeWhileAnotherPageWasOpen() {
        AppBackend.start()
        CharsScreens.login("library-favourite-1")
        // what the group's "more" link starts (MainHomeRecommendGroupsLayout.bindGroup)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), RecommendGroupCharactersActivity::class.java)
            .putExtra(RecommendGroupCharactersActivity.EXTRA_GROUP_ID, 1L)
            .putExtra(RecommendGroupCharactersActivity.EXTRA_TITLE, "推荐")
        val controller = Robolectric.buildActivity(RecommendGroupCharactersActivity::class.java, intent).setup()
        val root = controller.get().window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Storyteller") != null })
        // the person opens the character's page and taps its heart there, then comes back
        controller.pause().stop()
        val detail = Robolectric.buildActivity(CharacterDetailActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(),
            CharacterDetailActivity::class.java).putExtra(CharacterDetailActivity.EXTRA_CHARACTER_ID, 1003L)
            .putExtra(CharacterDetailActivity.EXTRA_IS_OFFICIAL, true)).setup()
        val heart = detail.get().findViewById<View>(R.id.ivFavorite)
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(detail.get().window.decorView)
            CharsScreens.withText(detail.get().window.decorView, "Storyteller") != null })
        detail.get().findViewById<View>(R.id.layoutFavorite).performClick()
        assertTrue(CharsScreens.idleUntil { heart.isSelected })
        detail.pause().stop().destroy()
        controller.start().resume()
        assertTrue(CharsScreens.idleUntil {
            CharsScreens.layout(root)
            val row = CharsScreens.withText(root, "Storyteller")?.let { generateSequence(it) { v -> v.parent as? View }
                .firstNotNullOfOrNull { v -> v.findViewById<android.widget.ImageView>(R.id.ivLanraRex) } }
            row != null && shadowOf(row.drawable).createdFromResId == R.drawable.ic_character_collect_on
        })
    }
}
