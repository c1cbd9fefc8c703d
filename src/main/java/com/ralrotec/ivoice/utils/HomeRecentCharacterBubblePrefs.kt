/*
 * Keeps one closed bubble text per scene in a private preferences file. markDismissed stores the
 * text and shouldShow compares a new text against it, so only an exact match stays hidden.
 */
package com.ralrotec.ivoice.utils

import android.content.Context
import android.content.SharedPreferences
import prefs.PreferenceStore

/**
 * 首页最近角色气泡的关闭记录：按场景保存被关闭的气泡文案，同一场景下文案不变则不再展示。
 */
object HomeRecentCharacterBubblePrefs {

    enum class BubbleScene {
        NOT_LOGGED_IN,
        LOGGED_IN_WITH_CHARACTER,
        LOGGED_IN_WITHOUT_CHARACTER
    }

    private val prefs: SharedPreferences by lazy {
        PreferenceStore.getSharedPreferences("com.ralrotec.ivoice.home_recent_character_bubble", Context.MODE_PRIVATE)
    }

    /**
     * One key per scene, built from the enum constant's name, so renaming a constant leaves its
     * stored text unread.
     */
    private fun keyOf(scene: BubbleScene) = "dismissed_text_${scene.name}"

    /**
     * A new text for the scene shows again, even after an earlier text was dismissed.
     */
    fun shouldShow(scene: BubbleScene, text: String): Boolean =
        prefs.getString(keyOf(scene), null) != text

    /**
     * Only the last text is kept per scene, so closing a second text replaces the first; apply
     * writes in the background.
     */
    fun markDismissed(scene: BubbleScene, text: String) {
        prefs.edit().putString(keyOf(scene), text).apply()
    }
}
