package fa

/**
 * The settings an authorisation runs with (BaseAuthorize.authParams); the auth base only holds
 * and passes them on.
 */
class AuthorizeParams
