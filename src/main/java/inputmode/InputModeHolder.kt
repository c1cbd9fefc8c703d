/*
 * Keeps the current input mode in Compose state, so readers see changes. setInputMode wraps any
 * Int without checking it, and inputMode unwraps it.
 */
package inputmode

import androidx.compose.runtime.mutableStateOf
import callback.BooleanCallback

class InputModeHolder(initialMode: InputMode, val onRequestInputModeChange: BooleanCallback) : InputModeSource {

    // 输入状态
    val state = mutableStateOf(initialMode)


    override val inputMode : Int
        get() = state.value.value

    // 设置输入状态
    fun setInputMode(mode: Int) {
        state.value = InputMode(mode)
    }
}
