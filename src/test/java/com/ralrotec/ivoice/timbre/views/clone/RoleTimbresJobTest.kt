/*
 * Tests the voices of a character the user owns. ownNarrator starts the backend, logs in and
 * redeems a code, so each test gets a fresh user who owns a one-voice character. voicesPage opens
 * VoiceCloneEditActivity with the extras its start method sets. Rename and delete run through the
 * latest shown dialog and its tv_confirm view, after the main looper's clock is moved. The
 * cover-clone test instead goes from the character's detail page, through the clone-way dialog, to
 * the singing recorder, then checks the new voice on both pages.
 */
package com.ralrotec.ivoice.timbre.views.clone

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.timbre.views.CloneCoverSongActivity
import fm.lizhi.ralrotec.content.idl.redemption.bean.RedeemCharacterBean
import fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest
import fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A role's voices page renames a voice, keeps the last one, and deletes a voice its page took from a clone. */
@RunWith(RobolectricTestRunner::class)
class RoleTimbresJobTest {

    /** [user]'s new own copy of "Narrator" (one voice, "Narrator"). */
    private fun ownNarrator(user: String): RedeemCharacterBean {
        // Every test goes through this helper, so the backend always starts before the login that
        // talks to it.
        AppBackend.start()
        CharsScreens.login(user)
        // unwrapData gives the response data, and its character's id and name fill the intents
        // below.
        return CharsScreens.call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(RedemptionIdlServiceClient())
                .redeemCharacter(RedeemCharacterRequest("GIFT-1001"))).character
        }
    }

    /** The voices page of a new own copy of "Narrator", once it lists its voice. */
    private fun voicesPage(user: String): View {
        val own = ownNarrator(user)
        // what VoiceCloneEditActivity.start puts in its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), VoiceCloneEditActivity::class.java)
            .putExtra("key_character_detail", CharacterDetailModel(id = own.characterId, name = own.characterName, isOfficial = false))
            .putExtra("key_need_refresh", true)
        val root = Robolectric.buildActivity(VoiceCloneEditActivity::class.java, intent).setup().get().window.decorView
        // Waiting for the voice name means the list has loaded before any row view is tapped.
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Narrator") != null })
        return root
    }

    @Test
    fun aVoiceIsRenamed() {
        val root = voicesPage("chars-voices-1")
        // With only one voice listed, the ivEdit found is that voice's edit mark.
        CharsScreens.named(root, "ivEdit")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // single() fails if the dialog has no EditText or more than one, so the new name goes into
        // the only field.
        CharsScreens.views(dialog).filterIsInstance<EditText>().single().setText("Calm Voice")
        // the tap guard times taps on the main looper's clock, which stands still unless moved: a person taps a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CharsScreens.named(dialog, "tv_confirm")!!.performClick()
        // The list is laid out again on each poll until the renamed row shows.
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Calm Voice") != null })
    }

    @Test
    fun theLastVoiceIsNotDeleted() {
        val root = voicesPage("chars-voices-2")
        CharsScreens.named(root, "ivDelete")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // This confirms deleting the character's only voice.
        CharsScreens.named(dialog, "tv_confirm")!!.performClick()
        CharsScreens.idleUntil(1000) { false }
        // The refusal shows as a toast, and the voice stays listed.
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertNotNull(CharsScreens.withText(root, "Narrator"))
    }

    /** The role's page takes the voice that its clone entry's cover clone adds: it lists both, and its voices page deletes one. */
    @Test
    fun aCoverClonedVoiceJoinsTheRolesPage() {
        val own = ownNarrator("chars-voices-3")
        val app = RuntimeEnvironment.getApplication()
        // The singing recorder needs microphone permission, granted up front so no permission
        // prompt stops the flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = Intent(app, CharacterDetailActivity::class.java)
            .putExtra(CharacterDetailActivity.EXTRA_CHARACTER_ID, own.characterId).putExtra(CharacterDetailActivity.EXTRA_IS_OFFICIAL, false)
        val role = Robolectric.buildActivity(CharacterDetailActivity::class.java, intent).setup().get()
        val root = role.window.decorView
        // The clone entry must be shown before its word can be tapped.
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.shown(role, "ivToCloneTimbreV2") != null })
        // CharsScreens.tap is used here rather than performClick, so the touch reaches whatever
        // lies on top of the word.
        CharsScreens.tap(CharsScreens.withText(root, "克隆")!!) // the button's word
        // the clone-way dialog: its singing section (克隆翻唱), then that section's record entry (录音克隆)
        val dialog = { role.supportFragmentManager.findFragmentByTag("CloneWayDialog") as? DialogFragment }
        assertTrue(CharsScreens.idleUntil { dialog()?.dialog?.isShowing == true })
        val sheet = dialog()!!.dialog!!.window!!.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Tapping right_layout opens the singing section, whose panel is left_layout. That panel
        // must be shown before its footer is tapped.
        CharsScreens.named(sheet, "right_layout")!!.performClick()
        val singing = CharsScreens.named(sheet, "left_layout")!!
        assertTrue(CharsScreens.idleUntil { singing.isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CharsScreens.named(singing, "detail_panel_footer_layout")!!.performClick()
        // Robolectric only records started intents, so the intent the role page started is built
        // into the recorder activity by hand.
        val cover = Robolectric.buildActivity(CloneCoverSongActivity::class.java, shadowOf(role).nextStartedActivity).setup().get()
        CharsScreens.singTake(cover)
        // The intent returned here is not used; the check is made on the role page, which must
        // pick up the new voice.
        CharsScreens.confirmPreviewOpensCharacter(cover)

        // back on the role's page: both voices, and its voices page deletes the new one
        assertTrue(CharsScreens.dump(root), CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "音色 2") != null })
        // Moving the clock again lets the tap guard accept the 编辑 tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CharsScreens.tap(CharsScreens.withText(root, "编辑")!!)
        val voices = Robolectric.buildActivity(VoiceCloneEditActivity::class.java, shadowOf(role).nextStartedActivity).setup().get().window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(voices); CharsScreens.withText(voices, "音色 2") != null })
        // Only the list holding both voices has more than one child; first() fails if no such list
        // exists.
        val list = CharsScreens.views(voices).filterIsInstance<RecyclerView>().first { it.childCount > 1 }
        // The row is chosen by its text, so the delete targets 音色 2 and not Narrator.
        val row = (0 until list.childCount).map(list::getChildAt).first { CharsScreens.withText(it, "音色 2") != null }
        CharsScreens.named(row, "ivDelete")!!.performClick()
        CharsScreens.named(ShadowDialog.getLatestDialog().window!!.decorView, "tv_confirm")!!.performClick()
        // With two voices, one can be deleted, unlike the single-voice case above; the original
        // voice must remain.
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(voices); CharsScreens.withText(voices, "音色 2") == null })
        assertNotNull(CharsScreens.withText(voices, "Narrator"))
    }
}
