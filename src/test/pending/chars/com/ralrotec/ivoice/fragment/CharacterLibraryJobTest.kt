package com.ralrotec.ivoice.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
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
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlServiceClient
import org.robolectric.Shadows.shadowOf

/** Jobs 10 and 11: the character library tab lists the characters, and its search page finds them by name. */
@RunWith(RobolectricTestRunner::class)
class CharacterLibraryJobTest {

    /** The main page with the library tab (the bottom bar's second tab) tapped, once its list shows [name]. */
    private fun libraryTab(name: String): Pair<LZNavBarActivity, View> {
        AppBackend.start()
        val nav = AppBackend.openHome()
        assertTrue(CharsScreens.idleUntil { nav.findViewById<View>(R.id.second_tab) != null })
        nav.findViewById<View>(R.id.second_tab).performClick()
        val root = nav.window.decorView
        assertTrue(CharsScreens.dump(root) + CharsScreens.call {
            IdlRequestConfig.applyConfig(HomeIdlServiceClient()).getCharacterLibraryPageData().let { "${it.code} ${it.msg} ${it.data}" } },
            CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, name) != null } || run {
                val f = nav.supportFragmentManager.fragments.first { it is HomeCharacterLibraryFragment }
                val vm = androidx.lifecycle.ViewModelProvider(f)[com.ralrotec.ivoice.viewmodel.HomeCharacterLibraryHomeViewModel::class.java]
                println("DIAG state=" + vm.characterStateFlow.value.status + " result=" + vm.getStateFlow(Result::class.java).value + " net=" +
                    com.sensorsdata.analytics.android.sdk.util.NetworkUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()) + " lc=" + f.lifecycle.currentState)
                val p = (f.javaClass.getDeclaredField("libraryAdapter\$delegate").apply { isAccessible = true }.get(f) as Lazy<*>).value as app.home2.HomeLibraryPresenter
                println("DIAG items=" + p.hasItems() + " skel=" + p.isShowingSkeleton() + " view=" + (f.view === (f as HomeCharacterLibraryFragment).binding?.root) + " frags=" + nav.supportFragmentManager.fragments)
                println("DIAG sizes " + listOf("ll_home_dimond_reputation_header", "iv_img_01", "xRefreshView", "recycler_view", "fragment_container").map { n -> CharsScreens.named(root, n)?.let { "$n ${it.width}x${it.height} children=${(it as? android.view.ViewGroup)?.childCount} lr=${it.isLayoutRequested}" } })
                false
            })
        return nav to root
    }

    @Test
    fun theLibraryListsTheCharactersAndATapOpensOne() {
        val (nav, root) = libraryTab("Storyteller")
        CharsScreens.withText(root, "Storyteller")!!.performClick()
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
        assertTrue(CharsScreens.dump(root), CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(results, "Storyteller") != null })
        assertFalse(CharsScreens.texts(results).contains("Narrator"))
    }
}
