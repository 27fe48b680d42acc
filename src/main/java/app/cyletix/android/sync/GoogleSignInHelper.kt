/*
 * Asks GoogleSignInService for an ID token addressed to the server's Google web client ID.
 */
package app.cyletix.android.sync

import app.cyletix.android.BuildConfig
import googlesignin.GoogleSignInService

// Google 계정 선택 → 서버 웹 클라이언트용 ID 토큰. 취소나 실패는 null.
class GoogleSignInHelper {
    fun getIdToken(): String? = GoogleSignInService.requestIdToken(BuildConfig.GOOGLE_WEB_CLIENT_ID)
}
