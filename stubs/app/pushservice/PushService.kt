/*
 * Stand-in for the push messaging service, which a phone provides and this build does not have:
 * it keeps the device's registration token, made on the first ask and dropped by deleteToken.
 */
package pushservice

import java.util.UUID

object PushService {
    @Volatile private var token: String? = null

    fun getToken(): String = synchronized(this) { token ?: UUID.randomUUID().toString().also { token = it } }

    fun deleteToken() { token = null }
}
