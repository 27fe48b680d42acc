/*
 * Registers with PushService by requesting a token, and unregisters by deleting it.
 */
package app.cyletix.android.push

import android.content.Context
import pushservice.PushService

// 로그인한 동안 이 기기를 푸시에 등록해 둔다. 로그아웃하면 등록을 지워 알림이 오지 않는다.
object PushRegistration {
    fun register(context: Context) {
        PushService.getToken()
    }

    fun unregister(context: Context) = PushService.deleteToken()
}
