/*
 * Robolectric tests of the phone app. Most tests launch MainActivity, drive it with the Compose
 * rule and check the results against an in-process AppServer, the Data Layer and SessionStore.
 * setUp points base_url at the server and creates the account before any sign-in; tearDown deletes
 * the WOD item so one test's WOD never reaches another. The upload tests call PendingSessionSync
 * directly under runTest, whose virtual clock makes backoff delays measurable.
 */
package app.cyletix.android

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.cyletix.android.sync.AuthClient
import app.cyletix.android.sync.PendingSessionSync
import app.cyletix.android.sync.SessionStore
import app.cyletix.android.sync.TokenStore
import app.cyletix.android.sync.httpCall
import app.cyletix.android.web.WebAppBridge
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.ingest.IngestLimits
import app.cyletix.shared.ingest.IngestRequest
import app.cyletix.shared.ingest.SessionPayload
import app.cyletix.shared.sync.WearPaths
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.sync.WearGoal
import app.cyletix.wear.sync.WearWod
import com.google.android.gms.wearable.Wearable
import com.sun.net.httpserver.HttpServer
import googlesignin.GoogleSignInService
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PhoneAppTest {
    /**
     * An empty rule launches nothing: tests start the activity themselves and use the rule only to
     * find and act on nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = AppServer()

    @Before fun setUp() {
        pointAt(server.url)
        server.addAccount("a@rox.test", "pw1234")
        TokenStore.init(context)
    }

    @After fun tearDown() {
        server.stop()
        Wearable.getDataClient(context).deleteDataItems(Uri.parse("wear://*" + WearPaths.WOD_PATH))
    }

    /**
     * commit writes synchronously, so the URL is in place before the activity starts.
     */
    private fun pointAt(url: String) = context.getSharedPreferences("server", 0).edit().putString("base_url", url).commit()

    private fun start(signedIn: Boolean = false): ActivityScenario<MainActivity> {
        if (signedIn) runBlocking { AuthClient(context).signIn("a@rox.test", "pw1234") }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Polls for up to 10 s until some node carries the text, covering results that arrive after
     * network calls.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun webView(s: ActivityScenario<MainActivity>): WebView {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        var web: WebView? = null
        s.onActivity { web = find(it.window.decorView) }
        // onActivity runs the block on the main thread before returning. A missing WebView fails
        // the test here.
        return web!!
    }

    /**
     * Builds a minimal ingest body from the id, two current timestamps and one null field.
     */
    private fun session(id: String = UUID.randomUUID().toString()) =
        IngestJson.encode(IngestRequest(SessionPayload(id, Instant.now().toString(), null, Instant.now().toString())))

    @Test fun emailSignInReachesWebScreen() {
        val s = start()
        rule.onNodeWithText("이메일").performTextInput("a@rox.test")
        rule.onNodeWithText("비밀번호").performTextInput("pw1234")
        rule.onNodeWithText("로그인").performClick()
        waitForText("워치")
        assertEquals(server.url + "/", shadowOf(webView(s)).lastLoadedUrl)
    }

    @Test fun emptyFieldAndWrongPasswordShowErrors() {
        start()
        rule.onNodeWithText("이메일").performTextInput("a@rox.test")
        // Clicking with only the email filled must show the missing-field message.
        rule.onNodeWithText("로그인").performClick()
        rule.onNodeWithText("이메일과 비밀번호를 입력하세요").assertIsDisplayed()
        rule.onNodeWithText("비밀번호").performTextInput("nope")
        rule.onNodeWithText("로그인").performClick()
        waitForText("로그인 실패: 이메일 또는 비밀번호가 올바르지 않습니다")
        // A rejected password must leave no access token behind.
        assertNull(TokenStore.access)
    }

    @Test fun googleCancelledThenSignedIn() {
        start()
        // With no account set, the first Google attempt fails. Setting an account makes the retry
        // reach the watch tab.
        rule.onNodeWithText("Google로 로그인").performClick()
        rule.onNodeWithText("Google 로그인 취소/실패").assertIsDisplayed()
        GoogleSignInService.account = "g@rox.test"
        rule.onNodeWithText("Google로 로그인").performClick()
        waitForText("워치")
    }

    @Test fun routeSelectsTabAndTabNavigates() {
        val s = start(signedIn = true)
        rule.waitForIdle()
        val web = webView(s)
        // Simulates the web app navigating to a record page. The native tab bar must then select
        // 기록, and tapping WOD must load /wod.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, server.url + "/records/42", false)
        rule.onNodeWithText("기록").assertIsSelected()
        rule.onNodeWithText("WOD").performClick()
        rule.waitForIdle()
        assertEquals(server.url + "/wod", shadowOf(web).lastLoadedUrl)
    }

    @Test fun watchTabPutsWodForWatch() {
        start(signedIn = true)
        // Saved as the web app does.
        val wod = """{"title":"월요일","items":[{"id":"w1","name":"SkiErg","machineType":"ski"}],
            "goal":{"chainTotalSec":3600,"dryRunTotalSec":4200,"raceTotalSec":4800,"stationTargets":{"ski":240}}}"""
        // The WOD is saved through the API first, so the watch tab sends what the server holds.
        // Phone and watch code share one context here, so WearWod and WearGoal read back the item
        // the phone put.
        runBlocking { httpCall("PUT", server.url + "/api/wod/current", wod, TokenStore.access) }
        rule.onNodeWithText("워치").performClick()
        rule.onNodeWithText("오늘의 WOD 워치로 보내기").performClick()
        waitForText("워치로 보냄: 월요일")
        runBlocking {
            assertEquals("ski", WearWod.load(context)!!.items.single().machineType)
            assertEquals(240L, WearGoal.load(context)!!.stationTargets["ski"])
        }
    }

    @Test fun watchSessionUploadedAndResendNotStoredTwice() {
        start(signedIn = true)
        val id = UUID.randomUUID().toString()
        val json = session(id)
        // The watch-side sender puts the session in the Data Layer, where the phone picks it up as
        // pending.
        WearDataSender(context).sendRaw(id, json, Instant.now().toString())
        rule.onNodeWithText("워치").performClick()
        rule.onNodeWithText("지금 업로드").performClick()
        rule.waitUntil(10_000) { SessionStore.pendingCount(context) == 0 }
        assertEquals(json, server.sessions[id])
        val stored = server.sessions.size
        // The watch's resend comes back as one pending session and replaces the server's copy.
        WearDataSender(context).sendRaw(id, json, Instant.now().toString())
        rule.waitForIdle()
        // The resend counts as pending again even though the server already has this id.
        assertEquals(1, SessionStore.pendingCount(context))
        rule.onNodeWithText("지금 업로드").performClick()
        rule.waitUntil(10_000) { SessionStore.pendingCount(context) == 0 }
        // The stored count does not grow, and SessionStore keeps exactly one entry for the id.
        assertEquals(stored, server.sessions.size)
        assertEquals(1, SessionStore.metas(context).count { it.id == id })
    }

    @Test fun unauthorizedRefreshesOnceThenGivesUp() = runTest {
        AuthClient(context).signIn("a@rox.test", "pw1234")
        // This keeps the valid refresh token but replaces the access token, so the first upload
        // gets a 401 and must refresh.
        TokenStore.save("stale", TokenStore.refresh!!)
        val id = UUID.randomUUID().toString()
        SessionStore.put(context, id, session(id))
        PendingSessionSync().uploadPending(context)
        assertTrue(server.sessions.containsKey(id))
        assertNotEquals("stale", TokenStore.access)
        // A refused refresh leaves the 401: the session waits.
        TokenStore.save("stale", "unknown")
        SessionStore.put(context, "s2", session("s2"))
        PendingSessionSync().uploadPending(context)
        // Only s2 is left pending, because the first session was removed after its upload.
        assertEquals(1, SessionStore.pendingCount(context))
    }

    @Test fun refusedBodyGivesUpAndServerErrorBacksOff() = runTest {
        val status = AtomicInteger(400)
        val hits = AtomicInteger()
        // Port 0 asks the system for a free port, which is read back below. Each request is
        // counted and answered with the current status and no body.
        val fake = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { hits.incrementAndGet(); it.sendResponseHeaders(status.get(), -1); it.close() }
            start()
        }
        pointAt("http://127.0.0.1:${fake.address.port}")
        TokenStore.save("t", "r")
        // An id of MAX_BODY_BYTES characters makes this body larger than the limit on its own.
        SessionStore.put(context, "big", session("b".repeat(IngestLimits.MAX_BODY_BYTES)))
        SessionStore.put(context, "s1", session("s1"))
        PendingSessionSync().uploadPending(context)
        // Two pending sessions yield only one request and no virtual time passes, so a 400 is not
        // retried.
        assertEquals(1 to 0L, hits.get() to currentTime)
        status.set(503)
        PendingSessionSync().uploadPending(context)
        // Five attempts, 2 + 4 + 8 + 16 s apart; both stay pending.
        assertEquals(6 to 30_000L, hits.get() to currentTime)
        // Neither the 400 nor the 503 removed a session.
        assertEquals(2, SessionStore.pendingCount(context))
        fake.stop(0)
    }

    @Test fun webSignOutClearsTokensAndCookies() {
        val s = start(signedIn = true)
        CookieManager.getInstance().setCookie(server.url, "sid=1")
        rule.waitForIdle()
        (shadowOf(webView(s)).getJavascriptInterface("CyletixApp") as WebAppBridge).loggedOut()
        // Calling the bridge's loggedOut, as the page would, must return to sign-in and clear both
        // the tokens and the server cookie.
        rule.onNodeWithText("Google로 로그인").assertIsDisplayed()
        assertNull(TokenStore.access)
        assertNull(CookieManager.getInstance().getCookie(server.url))
    }
}
