package app.cyletix.wear

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.WindowManager
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.model.Stations
import app.cyletix.shared.sync.WearPaths
import app.cyletix.wear.ble.Pm5StandIn
import app.cyletix.wear.store.WearStore
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class SimScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx get() = rule.activity

    private fun click(text: String) {
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }
    private fun lap() = click("✓ 랩")
    private fun back() = rule.runOnUiThread { ctx.onBackPressedDispatcher.onBackPressed() }.also { rule.waitForIdle() }
    private fun shows(text: String) = rule.onNodeWithText(text, substring = true).assertExists()
    private fun keepsScreenOn() = ctx.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /** Side-button presses held for [holdMs] each, then the double-press window. */
    private fun press(vararg holdMs: Long) {
        for (ms in holdMs) {
            ctx.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
            ctx.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test fun wholeRaceIsSentAndArchived() {
        click("시작")
        repeat(32) { lap() }
        shows("완주 ✓")
        val stored = WearStore.sessions(ctx).single()
        val segs = IngestJson.decode(stored.payloadJson).segments!!
        assertEquals(listOf("run", "roxzone", "station", "roxzone"), segs.take(4).map { it.kind })
        assertEquals(listOf(8, 16, 8), listOf("run", "roxzone", "station").map { k -> segs.count { it.kind == k } })
        assertEquals(Stations.ALL.map { it.exerciseId }, segs.filter { it.kind == "station" }.map { it.exercise_id })
        assertEquals("ski", segs[2].machine_type)
        assertTrue(segs.all { it.split_time_ms!! >= 0 })
        assertEquals(segs.sumOf { it.split_time_ms!! }, stored.durationMs)
        val sent = Wearable.getDataClient(ctx).getDataItems(Uri.parse("wear://local" + WearPaths.SESSION_PATH_PREFIX + stored.id)).result.single()
        assertEquals(stored.payloadJson, DataMapItem.fromDataItem(sent).dataMap.getString(WearPaths.KEY_PAYLOAD))
        assertNull(WearStore.simSnapshot(ctx))
    }

    @Test fun pm5StationKeepsItsSamples() {
        shadowOf(ctx.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        val pm5 = Pm5StandIn.install(ctx.application)
        click("시작")
        repeat(2) { lap() }
        pm5.row(watts = 200, spm = 30, seconds = 4)
        rule.waitForIdle()
        repeat(30) { lap() }
        val segs = IngestJson.decode(WearStore.sessions(ctx).single().payloadJson).segments!!
        assertEquals(List(4) { 200 }, segs[2].erg!!.samples.map { it.watts })
        assertEquals(Pm5StandIn.MAC, WearStore.pm5Mac(ctx, "ski"))
        assertNull(segs[18].erg)
    }

    @Test fun endThenResumeFromTheMenu() {
        WearStore.setScreenOnEnabled(ctx, true)
        click("시작")
        repeat(2) { lap() }
        assertTrue(keepsScreenOn())
        rule.onRoot().performTouchInput { swipeLeft() }
        click("✕ 시뮬 종료")
        shows("시뮬을 종료할까요?")
        click("end session")
        val saved = WearStore.simSnapshot(ctx)!!
        assertEquals(listOf("run", "roxzone"), saved.segments.map { it.kind })
        assertTrue(!keepsScreenOn())
        click("이어하기")
        shows("SkiErg")
        shows("2/32")
        lap()
        back()
        click("이어하기")
        shows("3/32")
        repeat(29) { lap() }
        val segs = IngestJson.decode(WearStore.sessions(ctx).single().payloadJson).segments!!
        assertEquals(saved.segments.map { it.splitTimeMs }, segs.take(2).map { it.split_time_ms })
    }

    @Test fun sideButtonLapsUndoesAndOpensTheEndPrompt() {
        click("시작")
        press(50)
        shows("1/32")
        press(50, 50)
        shows("0/32")
        press(700)
        shows("시뮬을 종료할까요?")
        click("계속")
        shows("런 1")
        assertNull(WearStore.simSnapshot(ctx))
    }

    @Test fun runShowsItsDistance() {
        shadowOf(ctx.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        click("시작")
        val at = { lat: Double -> Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = 0.0; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() } }
        val gps = shadowOf(ctx.getSystemService(LocationManager::class.java))
        gps.simulateLocation(at(0.0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        gps.simulateLocation(at(0.001))
        shows("${at(0.0).distanceTo(at(0.001)).toInt()} m")
    }
}
