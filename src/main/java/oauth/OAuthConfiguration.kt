/*
 * Holds nullable OAuth settings as plain strings: discovery URI, client credentials, endpoint
 * URLs, redirect, scopes and client auth method.
 */
package oauth

data class OAuthConfiguration(
    val discoveryUri: String?,
    val authClientId: String?,
    val authClientSecret: String?,
    val authLoginUrl: String?,
    val authTokenUrl: String?,
    val authLogoutUrl: String?,
    val authRefreshUrl: String?,
    val redirectUrl: String?,
    val scopes: String?,
    val clientAuthMethod: String?,
)
