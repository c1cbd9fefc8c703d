package fa

/**
 * An authorisation that failed, with its code (-1 an internal error, -5 a timeout).
 */
class AuthException(message: String?, val code: Int?) : Exception(message) {
    override fun toString(): String = "AuthException(code=$code, message=$message)"
}
