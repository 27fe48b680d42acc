/*
 * Runs Google sign-in: gets an ID token, exchanges it through the auth client, and reports the
 * result through shared error and busy state. On success it calls onAuthed. Both normal exits
 * clear busy.
 */
package app.cyletix.android

import androidx.compose.runtime.MutableState
import app.cyletix.android.sync.AuthClient
import app.cyletix.android.sync.GoogleSignInHelper

internal class AuthSignInAction(
    private val google: GoogleSignInHelper,
    private val auth: AuthClient,
    private val onAuthed: () -> Unit,
    private val error: MutableState<String>,
    private val busy: MutableState<Boolean>
) {
    suspend fun run() {
        val idToken = google.getIdToken()
        // A null token covers both cancel and failure. The early return skips the server exchange,
        // so busy has to be cleared here as well.
        if (idToken == null) {
            error.value = "Google 로그인 취소/실패"
            busy.value = false
            return
        }
        when (val outcome = auth.signInWithGoogle(idToken)) {
            is AuthClient.Result.Ok -> onAuthed()
            is AuthClient.Result.Error -> error.value = "Google 로그인 실패: " + outcome.message
        }
        busy.value = false
    }
}
