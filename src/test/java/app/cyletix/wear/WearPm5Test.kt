package app.cyletix.wear

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.sync.WearPaths
import app.cyletix.wear.ble.Pm5StandIn
import app.cyletix.wear.store.WearStore
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The screens that link a PM5: WOD machine items, the settings' connect test and ERG recording. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WearPm5Test {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx get() = rule.activity

    @Before fun grant() = shadowOf(ctx.application).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION)
    @After fun clearWod() = putWod(null)

    private fun tap(text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
        rule.onAllNodesWithText(text, substring = true).onFirst().performClick()
    }

    private fun shows(text: String) {
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
        rule.onAllNodesWithText(text, substring = true).onFirst().assertIsDisplayed()
    }

    private fun archivedSamples(): Int {
        val stored = WearStore.sessions(ctx).single()
        val sent = Wearable.getDataClient(ctx).getDataItems(Uri.parse("wear://*" + WearPaths.SESSION_PATH_PREFIX + stored.id)).result.single()
        assertEquals(stored.payloadJson, DataMapItem.fromDataItem(sent).dataMap.getString(WearPaths.KEY_PAYLOAD))
        val segment = IngestJson.decode(stored.payloadJson).segments!!.single()
        assertEquals("rowing" to "row", segment.exercise_id to segment.machine_type)
        return segment.erg!!.samples.size
    }

    @Test fun wodMachineItemLinksThePm5AndSendsItsSamples() {
        val pm5 = Pm5StandIn.install(ctx.application)
        putWod(WOD_JSON)
        tap("WOD")
        tap("find row")
        shows("✓ row")
        pm5.row(watts = 150, spm = 24, seconds = 5)
        tap("send + next")
        assertEquals(5, archivedSamples())
        shows("Burpees")
    }

    @Test fun wodFailedLinkBringsTheConnectButtonBackAndRecordsNothing() {
        Pm5StandIn.install(ctx.application, failConnect = true)
        putWod(WOD_JSON)
        tap("WOD")
        tap("find row")
        shows("find row")
        tap("send + next")
        assertTrue(WearStore.sessions(ctx).isEmpty())
    }

    @Test fun settingsConnectTestAndForgetSavedPm5s() {
        Pm5StandIn.install(ctx.application)
        WearStore.setPm5Mac(ctx, "ski", "00:11:22:33:44:55")
        tap("설정")
        tap("PM5 연결")
        shows("연결 완료")
        tap("저장된 PM5 지우기")
        shows("지움 ✓")
        assertNull(WearStore.pm5Mac(ctx, "ski"))
    }

    @Test fun ergRecordsFromTheFirstStrokeAndSendsOnStop() {
        val pm5 = Pm5StandIn.install(ctx.application)
        tap("ERG 등록")
        tap("Rowing")
        shows("PM5 연결됨")
        pm5.row(watts = 150, spm = 24, seconds = 3)
        shows("정지")
        tap("랩")
        shows("랩 1")
        pm5.row(watts = 150, spm = 24, seconds = 3)
        tap("정지")
        assertTrue(archivedSamples() >= 3)
        shows("PM5 연결됨")
    }

    @Test fun ergFailedConnectShowsFailureAndRecordsNothing() {
        Pm5StandIn.install(ctx.application, failConnect = true)
        tap("ERG 등록")
        tap("SkiErg")
        shows("PM5 연결 실패")
        assertTrue(WearStore.sessions(ctx).isEmpty())
    }
}
