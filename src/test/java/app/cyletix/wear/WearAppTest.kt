package app.cyletix.wear

import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.record.RecordedSegment
import app.cyletix.shared.record.SessionAssembler
import app.cyletix.shared.record.StoredSession
import app.cyletix.shared.sync.WearPaths
import app.cyletix.wear.store.WearStore
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.android.wearable.compat.WearableActivityController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

const val WOD_JSON = """{"title":"Tue WOD","items":[{"id":"a","name":"Row 500m","machineType":"row"},{"id":"b","name":"Burpees"}],
    "goal":{"chainTotalSec":4200,"dryRunTotalSec":4300,"raceTotalSec":4400,"stationTargets":{"ski":240}}}"""

/** Puts [json] on the Data Layer where the phone's watch tab puts the WOD. */
fun putWod(json: String?) {
    val client = Wearable.getDataClient(ApplicationProvider.getApplicationContext())
    client.deleteDataItems(Uri.parse("wear://*" + WearPaths.WOD_PATH))
    if (json != null) client.putDataItem(PutDataMapRequest.create(WearPaths.WOD_PATH).apply { dataMap.putString(WearPaths.KEY_PAYLOAD, json) }.asPutDataRequest())
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WearAppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx get() = rule.activity

    @After fun clearWod() = putWod(null)

    private fun open(chip: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(chip))
        rule.onNodeWithText(chip).performClick()
    }

    private fun back() = rule.runOnUiThread { ctx.onBackPressedDispatcher.onBackPressed() }

    private fun shows(text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
        rule.onAllNodesWithText(text, substring = true).onFirst().assertIsDisplayed()
    }

    @Test fun menuChipsOpenTheirScreensAndBackReturns() {
        for ((chip, screen) in listOf("WOD" to "no wod", "이번 주 목표" to "이번 주 WOD 데이터가 없습니다.", "타임 아카이브" to "보관된 세션이 없습니다", "설정" to "SETTINGS")) {
            open(chip)
            shows(screen)
            back()
            shows("CYLETIX")
        }
    }

    @Test fun settingsTogglePersistsAcrossRestart() {
        open("설정")
        rule.onNodeWithText("Haptic").performClick()
        rule.activityRule.scenario.recreate()
        assertFalse(WearStore.hapticEnabled(ctx))
        open("설정")
        rule.onNodeWithText("Haptic").assertIsOff()
    }

    @Test fun archiveListsOpensSegmentsAndResends() {
        val request = SessionAssembler.assemble(
            "arch-1", "2026-01-01T10:00:00Z", "2026-01-01T10:06:00Z",
            listOf(RecordedSegment("run", 300_000), RecordedSegment("station", 65_000, "ski_erg", "ski"), RecordedSegment("roxzone", 5_000)),
        )
        val json = IngestJson.encode(request)
        WearStore.addSession(ctx, StoredSession("arch-1", 1_767_261_600_000, 370_000, "2026-01-01T10:06:00Z", json, true))
        open("타임 아카이브")
        shows("6:10 · 3블록")
        rule.onNodeWithText("6:10 · 3블록").performClick()
        listOf("런 1", "SkiErg", "록스존").forEach(::shows)
        open("폰으로 재전송")
        shows("전송됨 ✓")
        val items = Wearable.getDataClient(ctx).getDataItems(Uri.parse("wear://*" + WearPaths.SESSION_PATH_PREFIX + "arch-1")).result
        assertEquals(json, DataMapItem.fromDataItem(items.single()).dataMap.getString(WearPaths.KEY_PAYLOAD))
    }

    @Test fun wodFromPhoneShowsAndMarkDonePersists() {
        putWod(WOD_JSON.replace("\"machineType\":\"row\"", "\"machineType\":null"))
        open("WOD")
        shows("Row 500m")
        open("mark done")
        assertTrue("a" in WearStore.doneIds(ctx))
        rule.activityRule.scenario.recreate()
        open("WOD")
        shows("Burpees")
        open("mark done")
        shows("all items done ✓")
    }

    @Test fun goalScreenShowsTheWeeksGoal() {
        putWod(WOD_JSON)
        rule.activityRule.scenario.recreate()
        open("이번 주 목표")
        listOf("4200s", "4400s", "SkiErg", "240s").forEach(::shows)
    }

    @Test fun ambientFollowsTheSetting() {
        rule.runOnUiThread { WearableActivityController.last.enterAmbient() }
        assertTrue(AmbientState.ambient)
        rule.runOnUiThread { WearableActivityController.last.exitAmbient() }
        WearStore.setAmbientEnabled(ctx, false)
        rule.runOnUiThread { WearableActivityController.last.enterAmbient() }
        assertFalse(AmbientState.ambient)
    }
}
