/*
 * Keeps the server's access and refresh tokens in the tokens SharedPreferences file. The getters
 * read them fresh on every access.
 */
package app.cyletix.android.sync

import android.content.Context
import android.content.SharedPreferences

// 로그인 토큰: 서버가 준 access/refresh 토큰을 앱 재시작 뒤에도 쓰도록 보관한다.
object TokenStore {
    private const val ACCESS = "access_token"
    private const val REFRESH = "refresh_token"
    /**
     * Unset until init. Reading or saving a token before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    /** Called at start, so clear() and the getters need no context. */
    fun init(context: Context) {
        // Using the application context keeps the store from holding on to the activity.
        prefs = context.applicationContext.getSharedPreferences("tokens", Context.MODE_PRIVATE)
    }

    val access: String? get() = prefs.getString(ACCESS, null)
    val refresh: String? get() = prefs.getString(REFRESH, null)

    fun save(access: String, refresh: String) = prefs.edit().putString(ACCESS, access).putString(REFRESH, refresh).apply()
    fun clear() = prefs.edit().remove(ACCESS).remove(REFRESH).apply()
}
