/*
 * Holds a one-login outcome, where success means status 200.
 */
package onelogin

data class OneLoginResult(
    val status: Int,
    val processId: String? = null,
    val token: String? = null,
    val authCode: String? = null,
) {
    val isSuccess: Boolean = status == 200
}
