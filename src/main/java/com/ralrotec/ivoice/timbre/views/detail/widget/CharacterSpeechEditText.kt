/*
 * A single inputBlocked flag gates editing of this text field on two paths: hardware key presses
 * handled in onKeyDown, and the input-method connection, which is wrapped so that each
 * text-changing call it overrides checks the flag first. setInputBlocked can be called at any
 * time, because both paths read the flag live on each event, so a connection already handed to the
 * keyboard picks up the change without being recreated.
 */
package com.ralrotec.ivoice.timbre.views.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

/**
 * 角色宣言输入框。
 *
 * 阻止输入时：
 * - 隐藏系统光标
 * - 拦截软键盘、物理键盘等可能继续改文本的动作
 */
class CharacterSpeechEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Read by onKeyDown and, through its editText reference, by BlockingInputConnection; false
     * leaves editing as in a plain AppCompatEditText.
     */
    private var inputBlocked = false

    /**
     * 阻止编辑
     */
    fun setInputBlocked(blocked: Boolean) {
        inputBlocked = blocked
        // 阻止输入时隐藏系统光标，恢复后再显示
        isCursorVisible = !blocked
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // If the base class offers no connection, null is returned unwrapped and nothing is
        // intercepted on that path.
        val inputConnection = super.onCreateInputConnection(outAttrs) ?: return null
        // 真正的拦截点放在 InputConnection 上，才能覆盖软键盘输入、候选词提交、删除等多数文本变更
        return BlockingInputConnection(inputConnection, this)
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Returning true while blocked consumes hardware editing key presses, so they never reach the
        // default editing handling; other keys (back, navigation, volume) pass through.
        return (inputBlocked && isEditingKey(keyCode, event)) || super.onKeyDown(keyCode, event)
    }

    private fun isEditingKey(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // A null event leaves only the explicit key codes below; isPrintingKey covers letters,
        // digits and symbols without listing them.
        return event?.isPrintingKey == true ||
            keyCode == android.view.KeyEvent.KEYCODE_SPACE ||
            keyCode == android.view.KeyEvent.KEYCODE_DEL ||
            keyCode == android.view.KeyEvent.KEYCODE_FORWARD_DEL ||
            keyCode == android.view.KeyEvent.KEYCODE_ENTER ||
            keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER ||
            keyCode == android.view.KeyEvent.KEYCODE_CUT ||
            keyCode == android.view.KeyEvent.KEYCODE_PASTE
    }

    /**
     * The platform connection is wrapped with mutable set to false, so its target cannot be
     * swapped later through setTarget.
     */
    private class BlockingInputConnection(
        reader: InputConnection,
        private val editText: CharacterSpeechEditText
    ) : InputConnectionWrapper(reader, false) {
        /**
         * While blocked, each override returns true without calling super, so the keyboard is told
         * the call succeeded but the text stays unchanged; when unblocked, the call goes to the
         * wrapped connection as usual.
         */
        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return editText.inputBlocked || super.commitText(text, newCursorPosition)
        }

        override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return editText.inputBlocked || super.setComposingText(text, newCursorPosition)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return editText.inputBlocked || super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
            return editText.inputBlocked || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
        }

        override fun sendKeyEvent(event: android.view.KeyEvent?): Boolean {
            return editText.inputBlocked || super.sendKeyEvent(event)
        }
    }
}
