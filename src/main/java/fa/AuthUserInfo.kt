package fa

/**
 * What a platform hands back from a successful authorisation; the auth base only passes it on to
 * the caller's OnAuthorizeCallback.
 */
class AuthUserInfo
