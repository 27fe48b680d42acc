/*
 * Stand-in for the apps' server (and the web app's API), which can't be had here: a small working
 * replacement on this machine's loopback, on [port] (0 = a free one). Accounts by email and password,
 * Google ID tokens of the sign-in stand-in ("google-id:<email>"), access and refresh tokens,
 * the ingest endpoint (bodies checked with IngestJson, stored by session id) and the current WOD
 * with the week's goal, kept as the web app saves it. State lives in memory.
 *   POST /api/auth/login {email, password}, /api/auth/google {id_token}, /api/auth/refresh
 *   {refresh_token} -> {access_token, refresh_token}; POST /api/ingest -> {session_id};
 *   GET / PUT /api/wod/current. Errors answer {"error": message}.
 */
package server

import app.cyletix.shared.ingest.IngestJson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AppServer(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val passwords = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, String>() // token -> email
    private val refreshTokens = ConcurrentHashMap<String, String>()
    /** Ingest bodies by session id: a resend replaces the stored copy. */
    val sessions = ConcurrentHashMap<String, String>()
    @Volatile private var wod: String? = null

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun addAccount(email: String, password: String) { passwords[email] = password }

    init {
        post("/api/auth/login") { _, body ->
            val email = body.str("email")
            if (passwords[email] != null && passwords[email] == body.str("password")) tokens(email!!)
            else 401 to error("이메일 또는 비밀번호가 올바르지 않습니다")
        }
        post("/api/auth/google") { _, body ->
            val token = body.str("id_token").orEmpty()
            if (token.startsWith("google-id:")) tokens(token.removePrefix("google-id:")) else 401 to error("Google 토큰이 유효하지 않습니다")
        }
        post("/api/auth/refresh") { _, body ->
            refreshTokens.remove(body.str("refresh_token"))?.let(::tokens) ?: (401 to error("다시 로그인하세요"))
        }
        route("/api/ingest") { ex, user, text ->
            when {
                ex.requestMethod != "POST" -> 405 to error("POST only")
                user == null -> 401 to error("로그인이 필요합니다")
                else -> runCatching { IngestJson.decode(text) }.fold(
                    { sessions[it.session.id] = text; 200 to """{"session_id":"${it.session.id}"}""" },
                    { 400 to error("잘못된 세션: " + it.message?.lineSequence()?.first()) },
                )
            }
        }
        route("/api/wod/current") { ex, user, text ->
            when {
                user == null -> 401 to error("로그인이 필요합니다")
                ex.requestMethod == "PUT" -> { wod = text; 200 to text }
                else -> wod?.let { 200 to it } ?: (404 to error("WOD가 없습니다"))
            }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun tokens(email: String): Pair<Int, String> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = email
        refreshTokens[refresh] = email
        return 200 to """{"access_token":"$access","refresh_token":"$refresh"}"""
    }

    private fun error(message: String) = JsonObject(mapOf("error" to JsonPrimitive(message))).toString()
    private fun String.str(key: String) = runCatching { Json.parseToJsonElement(this).jsonObject[key]?.jsonPrimitive?.content }.getOrNull()

    private fun post(path: String, answer: (HttpExchange, String) -> Pair<Int, String>) =
        route(path) { ex, _, text -> if (ex.requestMethod == "POST") answer(ex, text) else 405 to error("POST only") }

    /** [answer] gets the exchange, the signed-in email (from the Bearer token) or null, and the body. */
    private fun route(path: String, answer: (HttpExchange, String?, String) -> Pair<Int, String>) {
        http.createContext(path) { ex ->
            val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { accessTokens[it] }
            val (status, body) = answer(ex, user, ex.requestBody.readBytes().decodeToString())
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }
}

/** Starts the stand-in: [port] (default 8080) then accounts as email:password. */
fun main(args: Array<String>) {
    val server = AppServer(args.firstOrNull()?.toInt() ?: 8080)
    args.drop(1).forEach { val (email, password) = it.split(":", limit = 2); server.addAccount(email, password) }
    println("server stand-in at " + server.url)
}
