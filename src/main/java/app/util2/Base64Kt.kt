/*
 * Converts between byte arrays and single-line Base64 strings using NO_WRAP.
 */
package app.util2

import android.util.Base64

fun ByteArray.encodeBase64(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}

fun String.decodeBase64(): ByteArray {
    return Base64.decode(this, Base64.NO_WRAP)
}
