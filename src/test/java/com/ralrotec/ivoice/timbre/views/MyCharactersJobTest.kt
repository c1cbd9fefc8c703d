package com.ralrotec.ivoice.timbre.views

import android.widget.EditText
import android.content.Intent
import android.os.Looper
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.views.role.RoleEditActivity
import fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest
import fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** My characters list a role of mine, its page shows when its voice was born, its edit page renames it, and its
 * delete dialog's 取消 keeps it. */
@RunWith(RobolectricTestRunner::class)
class MyCharactersJobTest {

    private fun myCharactersShow(name: String) {
        val mine = Robolectric.buildActivity(CharacterMineActivity::class.java).setup().get()
        val root = mine.window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, name) != null })
        assertNull("the empty view shows over the list", CharsScreens.withText(root, "还没有创建角色"))
        mine.finish()
    }

    @Test
    fun aRoleOfMineIsListedAndRenamed() {
        AppBackend.start()
        CharsScreens.login("chars-mine-1")
        // a role of this user's own: the stand-in's code for a copy of "News Anchor"
        val own = CharsScreens.call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(RedemptionIdlServiceClient())
                .redeemCharacter(RedeemCharacterRequest("GIFT-1005"))).character
        }
        myCharactersShow("News Anchor")
        // its page (what TimbreDetailActivity.start puts in its intent): its voice was born today
        val page = Robolectric.buildActivity(TimbreDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TimbreDetailActivity::class.java)
            .putExtra("key_character_detail", CharacterDetailModel(id = own.characterId, name = own.characterName, isOfficial = false))
            .putExtra("key_character_detail_need_refresh", true)).setup().get().window.decorView
        val born = "诞生于" + java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(java.util.Date())
        assertTrue(CharsScreens.dump(page), CharsScreens.idleUntil { CharsScreens.layout(page); CharsScreens.withText(page, born) != null })

        // what RoleEditActivity.start puts in its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), RoleEditActivity::class.java)
            .putExtra("key_character_detail", CharacterDetailModel(id = own.characterId, name = own.characterName, isOfficial = false))
        val edit = Robolectric.buildActivity(RoleEditActivity::class.java, intent).setup().get()
        val root = edit.window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.named(root, "row_name") != null })
        // the delete dialog, answered 取消: the role stays (the rename below saves it, the list shows it)
        CharsScreens.named(root, "tv_delete_role")!!.performClick()
        val deleteDialog = ShadowDialog.getLatestDialog()
        CharsScreens.withText(deleteDialog.window!!.decorView, "取消")!!.performClick()
        assertFalse(deleteDialog.isShowing)
        CharsScreens.named(root, "row_name")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        CharsScreens.views(dialog).filterIsInstance<EditText>().single().setText("Anchor Two")
        // the tap guard times taps on the main looper's clock, which stands still unless moved: a person taps a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CharsScreens.named(dialog, "tv_confirm")!!.performClick()
        CharsScreens.named(root, "btn_confirm")!!.performClick()
        assertTrue(CharsScreens.idleUntil { edit.isFinishing })

        myCharactersShow("Anchor Two")
    }
}
