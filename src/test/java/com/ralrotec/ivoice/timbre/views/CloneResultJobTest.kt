package com.ralrotec.ivoice.timbre.views

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest
import fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 19: the clone result page names the new voice (the voice of a new own copy of "Storyteller" stands for a fresh clone). */
@RunWith(RobolectricTestRunner::class)
class CloneResultJobTest {

    private fun resultPage(user: String): CloneTimbreResultActivity {
        AppBackend.start()
        CharsScreens.login(user)
        val voice = CharsScreens.call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(RedemptionIdlServiceClient())
                .redeemCharacter(RedeemCharacterRequest("GIFT-1003"))).character.timbres.single()
        }
        // what CloneTimbreResultActivity.start puts in its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), CloneTimbreResultActivity::class.java)
            .putExtra("type", 0).putExtra("timbre", TimbreModel(id = voice.timbreId, name = voice.timbreName))
        return Robolectric.buildActivity(CloneTimbreResultActivity::class.java, intent).setup().get()
    }

    private fun myVoiceNames() = CharsScreens.call {
        IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(TimbreIdlServiceClient()).getUserTimbres()).timbres.map { it.name }
    }

    @Test
    fun theNewVoiceIsSavedUnderTheTypedName() {
        val page = resultPage("chars-clone-result-1")
        page.findViewById<EditText>(R.id.etName).setText("My Reading Voice")
        page.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(CharsScreens.idleUntil { page.isFinishing })
        assertEquals(listOf("My Reading Voice"), myVoiceNames())
    }

    @Test
    fun anEmptyNameIsRefused() {
        val page = resultPage("chars-clone-result-2")
        page.findViewById<EditText>(R.id.etName).setText("  ")
        page.findViewById<View>(R.id.btnSave).performClick()
        CharsScreens.idleUntil(500) { false }
        assertFalse(page.isFinishing)
        assertEquals(page.getString(R.string.toast_name_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Storyteller"), myVoiceNames())
    }
}
