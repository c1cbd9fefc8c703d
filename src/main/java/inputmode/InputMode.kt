/*
 * Wraps an Int mode code, with TOUCH as 1 and KEYBOARD as 2. toString prints Error for any other
 * value.
 */
package inputmode

@JvmInline
value class InputMode(val value : Int) {
    companion object {
        val TOUCH = InputMode(1)
        val KEYBOARD = InputMode(2)
    }
    override fun toString(): String {
        return if (this == TOUCH) {
            "Touch"
        } else if (this == KEYBOARD) {
            "Keyboard"
        } else {
            "Error"
        }
    }
}
