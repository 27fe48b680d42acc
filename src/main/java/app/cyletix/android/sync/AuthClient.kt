/*
 * Signs in against the server and keeps its tokens. Every sign-in route, and the refresh, posts a
 * JSON body through tokens. On HTTP 200 that stores both returned tokens in TokenStore; otherwise
 * it turns the reply into an error message.
 */
package app.cyletix.android.sync

import android.content.Context
import app.cyletix.android.BuildConfig
import org.json.JSONObject

// 서버 로그인(이메일/비밀번호, Google ID 토큰)과 토큰 갱신. 받은 토큰은 TokenStore에 둔다.
class AuthClient(private val context: Context) {
    sealed interface Result {
        data object Ok : Result
        data class Error(val message: String) : Result
    }

    suspend fun signIn(email: String, password: String): Result =
        tokens("/api/auth/login", JSONObject().put("email", email).put("password", password))

    suspend fun signInWithGoogle(idToken: String): Result =
        tokens("/api/auth/google", JSONObject().put("id_token", idToken))

    /** Trades the refresh token for new tokens; false if there is none or the server refuses it. */
    suspend fun refresh(): Boolean =
        TokenStore.refresh?.let { tokens("/api/auth/refresh", JSONObject().put("refresh_token", it)) } == Result.Ok

    private suspend fun tokens(path: String, body: JSONObject): Result {
        // Sent without an access token.
        val (status, text) = httpCall("POST", baseUrl(context) + path, body.toString())
        if (status == 200) {
            val json = JSONObject(text)
            // Both tokens are replaced together. A 200 reply missing either key throws
            // JSONException here.
            TokenStore.save(json.getString("access_token"), json.getString("refresh_token"))
            return Result.Ok
        }
        // The server's {"error": ...}, else the status or the network failure.
        val message = runCatching { JSONObject(text).getString("error") }.getOrNull()
        // For example, a 401 with {"error":"bad password"} yields that text, a 502 with an HTML
        // body yields "HTTP 502", and a failed connection yields the connection's error message.
        return Result.Error(message ?: if (status == null) "서버에 연결할 수 없습니다 ($text)" else "HTTP $status")
    }

    companion object {
        /** The server and web app: BuildConfig.WEB_APP_URL unless the `server` setting `base_url` points elsewhere. */
        fun baseUrl(context: Context): String =
            context.getSharedPreferences("server", Context.MODE_PRIVATE).getString("base_url", null) ?: BuildConfig.WEB_APP_URL
    }
}
