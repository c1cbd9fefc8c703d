/*
 * Shows one-time guide tips as anchored SkipAdDialog popups, each controlled by a boolean flag in
 * the key-value store returned by StoreHolder. Each show method first calls its matching
 * is...Shown check, then writes its key as true, then builds and shows the dialog. It returns null
 * whenever the check says the tip should stay hidden. Every check also returns true when the
 * global skip key is set or when alwaysShowGuide is true, so either setting hides all tips at
 * once.
 */
package com.ralrotec.ivoice.utils

import android.content.Context
import android.view.View
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.view.dialog.SkipAdDialog
import app.common.ResourceUtils
import app.storage.StoreHolder

object DialogUtil {
    /**
     * Store keys, one per tip plus the global skip flag; changing a string loses values already
     * saved under the old one.
     */
    private const val GUIDE_CLONE_TIMBRE = "GUIDE_CLONE_TIMBER"
    private const val KEY_CLONE_TIMBRE_CATEGORY = "KEY_CLONE_TIMBRE_CATEGORY"

    private const val KEY_CLONE_TIMBRE_READ_TEXT = "KEY_CLONE_TIMBRE_READ_TEXT"

    private const val KEY_CLONE_TIMBRE_RECORD = "KEY_CLONE_TIMBRE_RECORD"

    private const val KEY_CLONE_TIMBRE_STOP_RECORD = "KEY_CLONE_TIMBRE_STOP_RECORD"

    private const val KEY_SAVE_TIMBRE = "KEY_SAVE_TIMBRE"

    private const val KEY_GENERATE_VOICE = "KEY_GENERATE_VOICE"

    private const val KEY_IS_SKIP = "KEY_IS_SKIP"

    /**
     * Read by every is...Shown check; while it is true, which is its initial value, each check
     * reports true and every show method returns null.
     */
    @JvmField
    var alwaysShowGuide : Boolean = true

    @JvmStatic
    fun showCloneCategoryGuide(context: Context, view: View, length: Int, clickListener: View.OnClickListener): SkipAdDialog? {
        if (isCategoryGuideShown()) {
            return null
        }
        // The key is written before the dialog is built, so the tip counts as shown even if the
        // dialog never appears, and a second call returns null.
        markGuideShown(KEY_CLONE_TIMBRE_CATEGORY)
        return SkipAdDialog(context).setMessage(ResourceUtils.getString(R.string.text_common_userguidehelper_text_002)).showAnchored(view, length, false,false, clickListener)
    }

    @JvmStatic
    fun showReadTextGuide(context: Context,view: View, text : String, clickListener: View.OnClickListener): SkipAdDialog? {
        if (isReadTextGuideShown()) {
            return null
        }
        if (isSkipAllGuides()) {
            return null
        }
        markGuideShown(KEY_CLONE_TIMBRE_READ_TEXT)
        return SkipAdDialog(context).setMessage(text).showAnchored(view, 0, false,false, clickListener)
    }
    //存储判定该提示是否显示
    @JvmStatic
    fun showRecordGuide(context: Context,view: View, clickListener: View.OnClickListener): SkipAdDialog? {
        if (isRecordGuideShown()) {
            return null
        }
        markGuideShown(KEY_CLONE_TIMBRE_RECORD)
        return SkipAdDialog(context).setMessage(ResourceUtils.getString(R.string.text_common_userguidehelper_text_003)).showAnchored(view, 0, true, false, clickListener)
    }

    @JvmStatic
    fun showStopRecordGuide(context: Context,view: View, clickListener: View.OnClickListener): SkipAdDialog? {
        if (isStopRecordGuideShown()) {
            return null
        }
        markGuideShown(KEY_CLONE_TIMBRE_STOP_RECORD)
        return SkipAdDialog(context).setMessage(ResourceUtils.getString(R.string.text_common_userguidehelper_text_004)).showAnchored(view, 0, true, false, clickListener)
    }

    @JvmStatic
    fun showSaveTimbreGuide(context: Context, view: View, clickListener: View.OnClickListener): SkipAdDialog? {
        // GUIDE_CLONE_TIMBRE is written before the check, so it is set on every call, even when no
        // dialog follows.
        markGuideShown(GUIDE_CLONE_TIMBRE)
        if (isSaveTimbreGuideShown()) return null
        markGuideShown(KEY_SAVE_TIMBRE)
        return SkipAdDialog(context).setMessage(ResourceUtils.getString(R.string.text_common_userguidehelper_text_005)).showAnchored(view, 0, false,false, clickListener)
    }

    @JvmStatic
    fun showGenerateVoiceGuide(context: Context, view: View): SkipAdDialog? {
        if (isGenerateVoiceGuideShown()) {
            return null
        }
        markGuideShown(KEY_GENERATE_VOICE)
        return SkipAdDialog(context).setMessage(ResourceUtils.getString(R.string.text_common_userguidehelper_text_006)).showAnchored(view, 0, false, true, null)
    }

    /**
     * Returns true, meaning do not show, if this tip's key is set, the skip key is set or
     * alwaysShowGuide is true; the other five checks follow the same pattern with their own keys.
     */
    fun isGenerateVoiceGuideShown(): Boolean {
        return isGuideShown(KEY_GENERATE_VOICE) || isSkipAllGuides() || alwaysShowGuide
    }

    fun isReadTextGuideShown(): Boolean {
        return isGuideShown(KEY_CLONE_TIMBRE_READ_TEXT) || isSkipAllGuides() || alwaysShowGuide
    }

    fun isSaveTimbreGuideShown(): Boolean {
        return isGuideShown(KEY_SAVE_TIMBRE) || isSkipAllGuides() || alwaysShowGuide
    }

    fun isRecordGuideShown(): Boolean {
        return isGuideShown(KEY_CLONE_TIMBRE_RECORD) || isSkipAllGuides() || alwaysShowGuide
    }

    fun isCategoryGuideShown(): Boolean {
        return isGuideShown(KEY_CLONE_TIMBRE_CATEGORY) || isSkipAllGuides() || alwaysShowGuide
    }

    fun isStopRecordGuideShown(): Boolean {
        return isGuideShown(KEY_CLONE_TIMBRE_STOP_RECORD) || isSkipAllGuides() || alwaysShowGuide
    }

    fun markStopRecordShown() {
        markGuideShown(KEY_CLONE_TIMBRE_STOP_RECORD)
    }

    /**
     * Marks only the stop-record tip as shown, and only when the user provider reports a logged-in
     * user; otherwise nothing changes.
     */
    fun onUserLoggedIn() {
        if (CommonUserAppLike.getUserProvider().isLoggedIn()){
            markStopRecordShown()
        }
    }

    /**
     * Only true is ever written by this object, so once a key is set its tip stays hidden.
     */
    fun markGuideShown(key: String) {
        StoreHolder.getStore().putBoolean(key, true).apply()
    }
    //主动标记跳过所有引导
    fun markSkipAllGuides() {
        StoreHolder.getStore().putBoolean(KEY_IS_SKIP, true).apply()
    }

    fun isSkipAllGuides(): Boolean {
        return isGuideShown(KEY_IS_SKIP)
    }

    /**
     * An absent key reads as false, so a tip can show until its key is first written.
     */
    fun isGuideShown(key: String): Boolean {
        return StoreHolder.getStore().getBoolean(key, false)
    }

    /**
     * Writes true to five keys, which hides the category, read-text, record and stop-record tips
     * afterwards; KEY_SAVE_TIMBRE, KEY_GENERATE_VOICE and the skip key are left as they are.
     */
    fun resetAllGuides() {
        markGuideShown(GUIDE_CLONE_TIMBRE)
        markGuideShown(KEY_CLONE_TIMBRE_CATEGORY)
        markGuideShown(KEY_CLONE_TIMBRE_READ_TEXT)
        markGuideShown(KEY_CLONE_TIMBRE_RECORD)
        markGuideShown(KEY_CLONE_TIMBRE_STOP_RECORD)
    }
}
