package callback

/**
 * A callback that receives a text, such as the confirmed input of a dialog.
 */
fun interface TextCallback {
    operator fun invoke(text: String)
}
