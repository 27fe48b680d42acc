/*
 * Stand-in for the Google sign-in service (the account picker that answers an ID token for the
 * server's web client id), which a phone provides and this build does not have. No account is
 * picked (the user cancels) unless a test sets one; each sign-in uses it once. Its ID token is
 * "google-id:<email>", which the server stand-in (stubs/host/server) accepts.
 */
package googlesignin

object GoogleSignInService {
    @Volatile var account: String? = null

    /** The picked account's ID token, or null when cancelled. */
    fun requestIdToken(serverClientId: String): String? =
        synchronized(this) { account.also { account = null } }?.let { "google-id:$it" }
}
