/*
 * Holds httpCall, which the sign-in, WOD and upload requests all go through.
 */
package app.cyletix.android.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** One JSON request off the main thread: the status (null when the network fails) and the body. */
internal suspend fun httpCall(method: String, url: String, body: String? = null, token: String? = null): Pair<Int?, String> =
    withContext(Dispatchers.IO) {
        try {
            val c = URL(url).openConnection() as HttpURLConnection
            c.requestMethod = method
            c.connectTimeout = 15_000
            c.readTimeout = 30_000
            token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // Kotlin's toByteArray encodes UTF-8, which matches the declared charset.
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = c.responseCode
            // Statuses of 400 and up are read from errorStream. A missing stream gives an empty
            // body rather than null.
            val text = (if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }
            code to text.orEmpty()
        } catch (e: IOException) {
            // Timeouts (15 s to connect, 30 s to read) are IOExceptions too, so they also come
            // back as a null status with the message.
            null to (e.message ?: e.toString())
        }
    }
