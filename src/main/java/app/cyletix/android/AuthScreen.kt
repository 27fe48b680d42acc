/*
 * Shows the sign-in form and turns what is typed into a signed-in state. The composable keeps
 * every field as a remembered MutableState and passes those same holders to authScreenSubmit, so
 * the submit logic writes the flags the form reads. busy disables both buttons and swaps the
 * button label for a spinner, error shows a red line, and attempted turns on the empty-field
 * marks. A successful sign-in calls onAuthed, which the caller uses to leave this screen.
 */
package app.cyletix.android

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.cyletix.android.sync.AuthClient
import app.cyletix.android.sync.GoogleSignInHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Email sign-in: empty fields show an error and send nothing; otherwise the password is hidden
 * again, [attempted] marks empty fields from now on, and the server's answer ends [busy].
 */
internal fun authScreenSubmit(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String>,
    reveal: MutableState<Boolean>,
    client: AuthClient,
    onAuthed: () -> Unit,
    email: MutableState<String>,
    password: MutableState<String>,
    attempted: MutableState<Boolean>,
) {
    // Set before the check, so empty fields are marked red on this render and on every later one,
    // even after the user types and clears them again.
    attempted.value = true
    // The email is judged by isBlank and the password by isEmpty, so a password of only spaces is
    // sent as typed. The email is trimmed just before sending.
    if (email.value.isBlank() || password.value.isEmpty()) {
        error.value = "이메일과 비밀번호를 입력하세요"
        return
    }
    reveal.value = false
    error.value = ""
    // busy stays true until the launched request finishes, so a second tap cannot start a second
    // sign-in.
    busy.value = true
    scope.launch {
        // signIn saves the tokens itself on success, so onAuthed only has to change the caller's
        // state.
        when (val outcome = client.signIn(email.value.trim(), password.value)) {
            is AuthClient.Result.Ok -> onAuthed()
            is AuthClient.Result.Error -> error.value = "로그인 실패: " + outcome.message
        }
        // Reached after either outcome, so the form is usable again after a failure. On success,
        // onAuthed has already run by this point.
        busy.value = false
    }
}

// 로그인 화면: 이메일/비밀번호, 또는 Google.
@Composable
internal fun AuthScreen(onAuthed: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val client = remember { AuthClient(context) }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val reveal = remember { mutableStateOf(false) }
    val attempted = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    // Built once, so the handler keeps the state holders created just above.
    val submit = remember { AuthSubmitLambda(scope, busy, error, reveal, client, onAuthed, email, password, attempted) }
    val revealLabel = remember { AuthRevealLabel(reveal) }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text(stringResource(R.string.app_name), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = { Text("이메일") },
            singleLine = true,
            isError = attempted.value && email.value.isBlank(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("비밀번호") },
            singleLine = true,
            isError = attempted.value && password.value.isEmpty(),
            visualTransformation = if (reveal.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            trailingIcon = { TextButton(onClick = { reveal.value = !reveal.value }) { revealLabel.run { invoke() } } },
            modifier = Modifier.fillMaxWidth(),
        )
        if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
        Button(onClick = submit, enabled = !busy.value, modifier = Modifier.fillMaxWidth()) {
            if (busy.value) CircularProgressIndicator(strokeWidth = 2.dp) else Text("로그인")
        }
        // Clears any earlier message and disables both buttons before the Google flow starts, so a
        // stale error is not shown while it runs.
        OutlinedButton(
            onClick = {
                busy.value = true
                error.value = ""
                scope.launch { AuthSignInAction(GoogleSignInHelper(), client, onAuthed, error, busy).run() }
            },
            enabled = !busy.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Google로 로그인") }
    }
}
