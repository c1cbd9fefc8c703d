package com.ralrotec.ivoice.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.user.views.profile.EditProfileActivity
import com.ralrotec.ivoice.user.views.profile.EditProfileFragment
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A picked photo goes to the crop app through this app's file provider, then up, and Mine draws it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: Mine draws the uploaded picture
class ProfileAvatarJobTest {

    @Test
    fun pickedPhotoGoesToTheCropThroughTheFileProvider() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800000802")
        val edit = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_profile_status_clickable, EditProfileActivity::class.java)
        assertTrue(idleUntil { edit.findViewById<View>(R.id.row_avatar) != null })
        edit.findViewById<View>(R.id.row_avatar).performClick()
        val pick = started(edit, MediaStore.ACTION_PICK_IMAGES)
        // the photo picker answers with the chosen photo
        val photo = File.createTempFile("photo", ".png").apply { deleteOnExit() }
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val cropIntent = started(edit, "com.android.camera.action.CROP")
        val output = cropIntent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        for (uri in listOf(cropIntent.data!!, output)) assertEquals("content://${edit.packageName}.fileprovider", "${uri.scheme}://${uri.authority}")
        // the crop app finds the picked photo's copy behind the input link
        val size = edit.contentResolver.query(cropIntent.data!!, arrayOf(OpenableColumns.SIZE), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        assertEquals(photo.length(), size)
        // and writes its square into the file behind the output link
        val fragment = edit.supportFragmentManager.fragments.first { it is EditProfileFragment }
        val outFile = EditProfileFragment::class.java.getDeclaredField("outputFile").apply { isAccessible = true }.get(fragment) as File
        val cropped = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        assertEquals(outFile.name, output.lastPathSegment)
        outFile.writeBytes(cropped)
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, Intent())

        // the cropped photo goes up, the account's avatar is the uploaded file's address, and Mine draws that red picture
        val changed = idleUntil(30_000) { MSKUserSession.profileFlow.value.avatar?.isNotBlank() == true }
        assertTrue("avatar unchanged; last toast: " + ShadowToast.getTextOfLatestToast(), changed)
        val avatar = MSKUserSession.profileFlow.value.avatar!!
        assertArrayEquals(avatar, cropped, URL(avatar).readBytes())
        assertTrue(avatar, idleUntil { draws(mine.requireView(), avatar) })
    }

    /** Whether the image view under [root] that was handed [url] (Glide keeps its request, which names its model, on the view) draws red, not its grey placeholder. */
    private fun draws(root: View, url: String): Boolean = if (root is ViewGroup) (0 until root.childCount).any { draws(root.getChildAt(it), url) }
        else root.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.toString()?.contains("[model=$url,") == true &&
            ((root as ImageView).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }?.let { Color.red(it) > 200 && Color.green(it) < 80 } == true

    /** The activity that [from] started last, once it is one for [action] (Robolectric lists every start, newest last). */
    private fun started(from: Activity, action: String): Intent {
        val shown = idleUntil { shadowOf(from).peekNextStartedActivityForResult()?.intent?.action == action }
        assertTrue("no $action; last toast: " + ShadowToast.getTextOfLatestToast(), shown)
        return shadowOf(from).nextStartedActivityForResult.intent
    }
}
