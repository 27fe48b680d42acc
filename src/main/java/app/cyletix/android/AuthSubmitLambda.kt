/*
 * Wraps the auth screen's submit handler as a no-argument function object. It captures the
 * coroutine scope, client, callback and form state so that invoke can pass them to
 * authScreenSubmit.
 */
package app.cyletix.android

import androidx.compose.runtime.MutableState
import app.cyletix.android.sync.AuthClient
import kotlinx.coroutines.CoroutineScope

internal class AuthSubmitLambda(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val reveal: MutableState<Boolean>,
    private val client: AuthClient,
    private val onAuthed: () -> Unit,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val attempted: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * The MutableState holders are passed rather than their values, so authScreenSubmit reads and
     * writes the live form state.
     */
    override fun invoke() = authScreenSubmit(scope, busy, error, reveal, client, onAuthed, email, password, attempted)
}
