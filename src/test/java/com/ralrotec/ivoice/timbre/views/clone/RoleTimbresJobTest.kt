package com.ralrotec.ivoice.timbre.views.clone

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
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

/** Job 15: a role's voices page renames a voice, and keeps the last one. */
@RunWith(RobolectricTestRunner::class)
class RoleTimbresJobTest {

    /** The voices page of a new own copy of "Narrator" (one voice, "Narrator"), once it lists that voice. */
    private fun voicesPage(user: String): View {
        AppBackend.start()
        CharsScreens.login(user)
        val own = CharsScreens.call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(RedemptionIdlServiceClient())
                .redeemCharacter(RedeemCharacterRequest("GIFT-1001"))).character
        }
        // what ValneTroEditActivity.start puts in its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), ValneTroEditActivity::class.java)
            .putExtra("key_character_detail", CharacterDetailModel(id = own.characterId, name = own.characterName, isOfficial = false))
            .putExtra("key_need_refresh", true)
        val root = Robolectric.buildActivity(ValneTroEditActivity::class.java, intent).setup().get().window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Narrator") != null })
        return root
    }

    @Test
    fun aVoiceIsRenamed() {
        val root = voicesPage("chars-voices-1")
        CharsScreens.named(root, "ivEdit")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        CharsScreens.views(dialog).filterIsInstance<EditText>().single().setText("Calm Voice")
        // the tap guard times taps on the main looper's clock, which stands still unless moved: a person taps a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CharsScreens.named(dialog, "tv_confirm")!!.performClick()
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Calm Voice") != null })
    }

    @Test
    fun theLastVoiceIsNotDeleted() {
        val root = voicesPage("chars-voices-2")
        CharsScreens.named(root, "ivDelete")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        CharsScreens.named(dialog, "tv_confirm")!!.performClick()
        CharsScreens.idleUntil(1000) { false }
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertNotNull(CharsScreens.withText(root, "Narrator"))
    }
}
